/*
 * Turns taps on links inside menu WebViews into app actions. Each URL is compared with five
 * strings read from resources. A match starts an email chooser, opens an external page (logging an
 * analytics event for two of them), or, for one pack colour only, shows a picker that sets the
 * rewarded advert provider. A URL that matches none is loaded into the same WebView, and every
 * path returns true.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvidex.colouring.billing.RewardedAdvertManager;
import com.fenvidex.shared.resources.R;

/**
 * Handler class for catching link clicks on menu screens that are using WebViews
 */
class LinkWebViewClient extends WebViewClient {
    private static final String TAG = LinkWebViewClient.class.getSimpleName();
    /**
     * Used only to read resource strings; activities are started from the WebView's own context
     * instead.
     */
    private Context context;

    /**
     * @param context required in order to read the URL matching strings from resources
     */
    public LinkWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The match strings are read again on each call, so the resource values alone decide which
        // link triggers which action.
        final String FEEDBACK_URL = context.getResources().getString(R.string.feedback_url);
        final String MORE_GAMES_URL = context.getResources().getString(R.string.more_games_url);
        final String COLOUR_BOOKS_URL = context.getResources().getString(R.string.colour_books_url);
        final String FEEDBACK2_URL = context.getResources().getString(R.string.feedback2_url);
        final String PARTNER_URL = context.getResources().getString(R.string.samantha);

            // Checks run in this order and the first exact, case-sensitive match wins, so a URL
            // equal to two of the strings takes the earlier branch.
            if (url.equals(FEEDBACK_URL)) {
                // Wraps the email intent from PackActivity.createEmailIntent, built with an empty
                // second argument, in a chooser so the user picks the mail app.
                Intent emailIntent = Intent.createChooser(PackActivity.createEmailIntent(view.getContext(),""),
                        view.getContext().getString(R.string.feedback_choice_title));
                view.getContext().startActivity(emailIntent);
            } else if (url.equals(MORE_GAMES_URL)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, StoreUtils.developerUri);
                // With this flag the opened activity, and any above it, is finished the next time
                // the task is reset, such as when the app is relaunched from the launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                view.getContext().startActivity(intent);
            }
            else if (url.equals(COLOUR_BOOKS_URL)) {
                // The link is matched against colour_books_url, but the page opened comes from the
                // separate colouring_books_url string.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.colouring_books_url)));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                view.getContext().startActivity(intent);
                // Logged only after startActivity returns, so no event is sent if starting the
                // activity throws.
                PackActivity.sendEvent("external", "colouringBook");
            }
            else if (url.equals(PARTNER_URL)) {
                // Unlike the branch above, the page opened is the same string the link was matched
                // against.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.samantha)));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                view.getContext().startActivity(intent);
                PackActivity.sendEvent("external", "marlowe");
            } else if (url.equals(FEEDBACK2_URL)) {
                view.getContext().getTheme();

                // Requires the WebView to have been created with a PackActivity as its context;
                // any other context makes this cast throw ClassCastException.
                final PackActivity activity = (PackActivity) view.getContext();
                int currentColour = activity.primaryColour;
                int triggerColour = view.getContext().getResources().getColor(R.color.primary_5);

                // Hidden advert provider picker, only shown for one particular pack colour
                if (currentColour == triggerColour) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                    builder.setTitle("Pick provider:");
                    final CharSequence[] items = {view.getResources().getString(R.string.AllBtn)
                            , view.getResources().getString(R.string.VungleBtn)
                            , view.getResources().getString(R.string.ChartboostBtn)
                            , view.getResources().getString(R.string.InmobiBtn)
                            , view.getResources().getString(R.string.UnityBtn)
                            , view.getResources().getString(R.string.AdColonyBtn)};

                    // The tapped row index goes straight to setAdvertProvider, so the item order
                    // must match the provider numbers: tapping the fourth row (index 3) calls
                    // setAdvertProvider(3) and shows the matching confirmation toast.
                    final DialogInterface.OnClickListener providerListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    RewardedAdvertManager.setAdvertProvider(0);
                                    activity.showMessage(R.string.setAll, -1, PackActivity.TOAST_INFO);
                                    break;
                                case 1:
                                    RewardedAdvertManager.setAdvertProvider(1);
                                    activity.showMessage(R.string.setVungle, -1, PackActivity.TOAST_INFO);
                                    break;
                                case 2:
                                    RewardedAdvertManager.setAdvertProvider(2);
                                    activity.showMessage(R.string.setChartboost, -1, PackActivity.TOAST_INFO);
                                    break;
                                case 3:
                                    RewardedAdvertManager.setAdvertProvider(3);
                                    activity.showMessage(R.string.setInmobi, -1, PackActivity.TOAST_INFO);
                                    break;
                                case 4:
                                    RewardedAdvertManager.setAdvertProvider(4);
                                    activity.showMessage(R.string.setUnity, -1, PackActivity.TOAST_INFO);
                                    break;
                                case 5:
                                    RewardedAdvertManager.setAdvertProvider(5);
                                    activity.showMessage(R.string.setAdColony, -1, PackActivity.TOAST_INFO);
                                    break;

                            }
                        }
                    };
                    builder.setItems(items, providerListener);

                    builder.create().show();
                }
            }else {
                // Unmatched URLs are loaded explicitly here because returning true stops the
                // WebView from loading them itself.
                view.loadUrl(url);
            }
        return true;
    }
}
