/*
 * Shows an untitled dialog stretched to full screen on a transparent window, with buttons for
 * sharing the current picture. The Facebook button is made visible and wired only when
 * PackActivity reports it installed. It exports the live drawing if the fragment tagged "4" is
 * visible, and otherwise the saved picture. The email, other and withFenvidex buttons each ask
 * PackActivity to share with a fixed request code. Each button dismisses the dialog after starting
 * its action.
 */
package com.fenvidex.colouring;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.data.PictureCatalog;

import java.io.IOException;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String TAG = ShareDialogFragment.class.getSimpleName();
    public static String DONT_SHOW_AGAIN_KEY = "DONTSHOWAGAIN";
    public static String COMPLETED_KEY = "COMPLETED";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here and in onCreateView.
        final int packId = getArguments().getInt("id");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState)
    {
        Dialog dialog = super.onCreateDialog(saveInstanceState);
        // A window feature has to be requested before the dialog receives content, so it is done
        // when the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // A transparent window background means only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View parent = inflater.inflate(R.layout.share_dialog, container);

        // Get all the details needed to export the picture
        final String path = getArguments().getString("filePath");
        final String details = getArguments().getString("pictureDetails");
        final String packId = getArguments().getString("packId");
        final String pictureId = getArguments().getString("pictureId");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // When this is false, the button keeps whatever visibility the layout gives it and has no
        // click handler.
        if (PackActivity.isFacebookInstalled())
        {
            Button button = (Button) parent.findViewById(R.id.facebook);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PackActivity packActivity = ((PackActivity) getActivity());

                    // See if we are still drawing the picture
                    Fragment fragment = packActivity.getFragmentManager().findFragmentByTag("4");

                    // If we are still in PictureFragment2, then we can export the progress drawing
                    final boolean exportImage = fragment != null && fragment.isVisible();

                    try
                    {
                        if (exportImage)
                        {
                            // The cast assumes the fragment tagged "4" is a PictureFragment2. The
                            // share name joins the first two restoreNavArrays entries with an
                            // underscore, so "a" and "b" give "a_b".
                            PictureFragment2 pictureFragment = (PictureFragment2)fragment;
                            packActivity.shareImage(pictureFragment.exportImage(), PackActivity.restoreNavArrays[0]+"_"+PackActivity.restoreNavArrays[1]);
                        }
                        else
                        {
                            // Falls back to the picture looked up by shareBaseName, with request
                            // code 101.
                            packActivity.sharePicture(PictureCatalog.getPictureById(packActivity.shareBaseName), packActivity.shareBaseName, packActivity.shareFileName, 101, null);
                        }
                    }
                    catch (IOException e)
                    {
                        // A failed export is reported with code 703, and the dialog still closes
                        // below.
                        e.printStackTrace();
                        packActivity.reportError(703, "export error", TAG);
                    }
                    dismiss();
                }
            });
        }

        // Each of the remaining buttons passes only a request code: 104, 103 or 105.
        Button button = (Button) parent.findViewById(R.id.email);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((PackActivity) getActivity()).shareWithRequestCode(104);
                dismiss();
            }
        });

        button = (Button) parent.findViewById(R.id.other);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((PackActivity) getActivity()).shareWithRequestCode(103);
                dismiss();
            }
        });

        button = (Button) parent.findViewById(R.id.withFenvidex);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((PackActivity) getActivity()).shareWithRequestCode(105);
                dismiss();
            }
        });


        return parent;
    }

    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }


    @Override
    public void onClick(View v)
    {

    }
}
