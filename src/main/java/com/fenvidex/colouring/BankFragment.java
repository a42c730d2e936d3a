/*
 * Builds the coin shop screen: it inflates the bank layout, picks a title and image by device
 * language, and wires three coin packs and two subscriptions to the hosting PackActivity. For each
 * product id the activity supplies the button's price text and an overlay label, and a click calls
 * the activity's purchase with that id and a fixed number. The balance line is filled from
 * PurchaseUtils on each resume and again in onCoinsUpdated, which also hands the balance view and
 * amount to AnimatorUI. The fragment must be attached to a PackActivity, since nearly every step
 * casts getActivity() to it.
 */
package com.fenvidex.colouring;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.animation.effects.AnimatorUI;
import com.fenvidex.colouring.billing.PurchaseUtils;
import com.fenvidex.common.resources.R;

import java.util.Locale;

public class BankFragment extends PictureFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    private static final String TAG = BankFragment.class.getSimpleName();

    public static BankFragment newInstance() {
        BankFragment f = new BankFragment();

        Bundle args = new Bundle(2);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads into the inherited selectedIndex; Bundle.getInt gives 0 when the key is absent, as
        // it is in the bundle built by newInstance.
        selectedIndex = getArguments().getInt("PARENT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_bank, container, false);

        // The background takes the activity's primaryColour, the same colour the category grid
        // pages use.
        v.setBackgroundColor(((PackActivity) getActivity()).primaryColour);

        // Only the language code is compared, so every English region counts as English. For
        // example, a French device gives nonEnglish true, shows bank2 and the wallet title, while
        // English keeps the layout's default image and the piggy bank title.
        boolean nonEnglish =!Locale.getDefault().getLanguage().equals("en");
        String screenTitle;

        ImageView bankImage = (ImageView) v.findViewById(R.id.bankImage);

        if(!nonEnglish){
            screenTitle = getString(R.string.piggybank_title);
        }else{
            bankImage.setImageResource(R.drawable.bank2);
            screenTitle = getString(R.string.wallet_title);
        }

        // The action bar is reached through the activity's AppCompat delegate and can be null, so
        // the title is set only when a bar exists.
        final ActionBar bar = ((PackActivity) getActivity()).getDelegate().getSupportActionBar();
        if (bar != null) {
            bar.setTitle(screenTitle);
        }

        // Each coin pack follows one pattern: getPrice text goes on the button, getPriceOverlay
        // text goes on its companion TextView, and a click passes the same product id to purchase.
        Button v1 = (Button) v.findViewById(R.id.bankBuy1Btn);

        String price1 = ((PackActivity) getActivity()).getPrice("coloring_coins_100");

        String price1Overlay = ((PackActivity) getActivity()).getPriceOverlay("coloring_coins_100");

        TextView v1Overlay = (TextView) v.findViewById(R.id.bankBuy1BtnOverlay);
        v1.setText(price1);
        v1Overlay.setText(price1Overlay);

        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ((PackActivity) getActivity()).purchase("coloring_coins_100", 99);
            }
        });


        Button v2 = (Button) v.findViewById(R.id.bankBuy2Btn);

        String price2 = ((PackActivity) getActivity()).getPrice("coloring_coins_250");

        String price2Overlay = ((PackActivity) getActivity()).getPriceOverlay("coloring_coins_250");

        TextView v2Overlay = (TextView) v.findViewById(R.id.bankBuy2BtnOverlay);
        v2.setText(price2);
        v2Overlay.setText(price2Overlay);

        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ((PackActivity) getActivity()).purchase("coloring_coins_250", 199);
            }
        });


        Button v3 = (Button) v.findViewById(R.id.bankBuy3Btn);

        String price3 = ((PackActivity) getActivity()).getPrice("coloring_coins_600");

        String price3Overlay = ((PackActivity) getActivity()).getPriceOverlay("coloring_coins_600");

        TextView v3Overlay = (TextView) v.findViewById(R.id.bankBuy3BtnOverlay);
        v3.setText(price3);
        v3Overlay.setText(price3Overlay);

        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ((PackActivity) getActivity()).purchase("coloring_coins_600", 399);
            }
        });


        // The subscription rows reuse s, overlay, subBtn and subOverlayTxt. Text is applied only
        // when non-null, so a missing price leaves the layout's own text in place.
        String s = ((PackActivity) getActivity()).getPrice("coloring_monthly_v2");
        String overlay = ((PackActivity) getActivity()).getPriceOverlay("coloring_monthly_v2");

        Button subBtn = (Button) v.findViewById(R.id.buyMonthlySubBtn);
        TextView subOverlayTxt = (TextView) v.findViewById(R.id.buyMonthlySubBtnOverlay);

        if (overlay != null) {
            subOverlayTxt.setText(overlay);
        }
        if (s != null) {
            subBtn.setText(s);
        }

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PackActivity) getActivity()).purchase("coloring_monthly_v2", 299);
            }
        });

        // The listeners use literal product ids, so reassigning s and subBtn for this second row
        // does not change what the first row's button buys.
        s = ((PackActivity) getActivity()).getPrice("coloring_3monthly_v2");
        overlay = ((PackActivity) getActivity()).getPriceOverlay("coloring_3monthly_v2");

        subBtn = (Button) v.findViewById(R.id.buyYearlySubBtn);
        subOverlayTxt = (TextView) v.findViewById(R.id.buyYearlySubBtnOverlay);

        if (overlay != null) {
            subOverlayTxt.setText(overlay);
        }
        if (s != null) {
            subBtn.setText(s);
        }

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PackActivity) getActivity()).purchase("coloring_3monthly_v2", 599);
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on each resume picks up balance changes made while another screen was
        // showing.
        updateBalanceDesc();
    }

    /**
     * Replaces the XX placeholder in bank_balance_desc with the stored balance, so a balance of
     * 250 puts "250" where XX stood. Nothing happens before the view is created or after it is
     * destroyed.
     */
    private void updateBalanceDesc() {
        View view = getView();

        if (view != null) {
            TextView balance = (TextView) view.findViewById(R.id.bankBalanceDesc);

            String balance_desc = getString(R.string.bank_balance_desc);
            PurchaseUtils.getInstance();
            balance_desc = balance_desc.replace("XX", PurchaseUtils.getBalance(getActivity().getApplicationContext()) + "");
            balance.setText(balance_desc);
        }
    }

    /**
     * Refreshes the balance text from PurchaseUtils, then hands the same view on together with the
     * new balance.
     */
    public final void onCoinsUpdated(int balance) {
        updateBalanceDesc();

        // The animation runs only while the fragment has a view, and it gets the balance both as a
        // constructor argument and as the emit amount, anchored at the balance TextView.
        View view = getView();

        if (view != null) {
            TextView bankBalanceView = (TextView) view.findViewById(R.id.bankBalanceDesc);

            new AnimatorUI(getActivity(), balance,
                    R.drawable.coin).setup().emit(bankBalanceView, balance);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Any view that uses this fragment as its click listener sends the activity back, as if the
     * back key had been pressed.
     */
    @Override
    public void onClick(View v) {
        ((PackActivity) getActivity()).onBackPressed();
    }
}
