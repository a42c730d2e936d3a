/*
 * Shows a one-off welcome bonus of coins worked out from purchase keys. newInstance computes the
 * amount and stores it in the arguments, and onCreate reads it back. onCreateDialog colours the
 * window with the host's primary colour, and onCreateView puts the amount into the text and wires
 * the OK button to credit it. The host activity must be a PackActivity, because two of the
 * callbacks cast to it.
 */
package com.fenvidex.colouring;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.animation.effects.AnimatorUI;
import com.fenvidex.library.resources.R;

public class BonusCoinsDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = BonusCoinsDialog.class.getSimpleName();
    int bonusCoins = 0;
    private Context context = null;
    public BonusCoinsDialog() {
    }
    /**
     * keys must not be null and must hold no null element, because each element is compared with
     * equals. The key coloring_packs_1 gives 550 outright. Otherwise each key starting with
     * coloring_pack_ adds 200, capped at 550: two such keys give 400, three give 550 and none give
     * 0. coloring_packs_1 does not match the coloring_pack_ prefix, so it is never counted as an
     * old pack.
     */
    public static BonusCoinsDialog newInstance(Context context, String[] keys) {
        BonusCoinsDialog frag = new BonusCoinsDialog();

        Bundle args = new Bundle();
        int bonusCoins = 0;
        boolean oneMonth = false;
        int oldPacks = 0;
        for (String key : keys ) {
            if (key.equals("coloring_packs_1")) {
                oneMonth = true;
            } else if ( key.startsWith("coloring_pack_") ) {
                oldPacks += 1;
            }
        }
        if (oneMonth) {
            bonusCoins = 550;
        } else {
            bonusCoins = Math.min(200*oldPacks, 550);
        }
        frag.bonusCoins = bonusCoins;
        args.putInt("bonusCoins", bonusCoins);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle args = getArguments();
        // Reading from the arguments rather than keeping the field value keeps the amount when the
        // fragment is recreated through the no-argument constructor.
        bonusCoins = args.getInt("bonusCoins");
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Material_Light_Dialog_NoMinWidth);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int colour = ((PackActivity)getActivity()).primaryColour;
        window.setBackgroundDrawable( new ColorDrawable(colour) );
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and set the layout for the dialog
        View v = inflater.inflate(R.layout.welcome_dialog, container);
        TextView desc = (TextView) v.findViewById(R.id.welcomeDesc);
        // The layout text carries an XX placeholder, which is replaced with the amount.
        desc.setText(desc.getText().toString().replace("XX", "" + bonusCoins));
        final Button okButton = (Button) v.findViewById(R.id.okBtn);
        if ("gm".equals("azp") && !StoreUtils.isChristianApp(context)) {
            okButton.setText(getText(R.string.continueStr));
            desc.setText(getString(R.string.welcome_dialog_desc_amazon_paid));
        }
        final PackActivity activity = ((PackActivity)getActivity());
        v.findViewById(R.id.welcomeImage);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"gm".equals("azp")) {
                    int resId = R.drawable.coin;
                    new AnimatorUI(activity, bonusCoins, resId).setup().emit(okButton, bonusCoins);
                    // Passes the current AppPrefs balance plus bonusCoins to saveVersion.
                    AppPrefs.saveVersion(context, AppPrefs.getBalance(context) + bonusCoins);
                }
                dismiss();
            }
        });
        // Outside touches no longer close the dialog, but the back key can still cancel it, and
        // that skips the credit, which is made only in the OK handler.
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {


    }
}
