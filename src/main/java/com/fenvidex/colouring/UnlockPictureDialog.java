/*
 * Lets the player unlock a locked picture from a dialog shown over a PackActivity. newInstance
 * stores the picture details in the arguments bundle, onCreate reads them back, onCreateDialog
 * builds a titleless window tinted with the activity's primary colour, and onCreateView inflates
 * the layout and wires its buttons. In the coin apps the player can pay coins from the stored
 * balance, watch a rewarded advert to earn more, or go to the bank screen. In the apps StoreUtils
 * reports as the Christian or doodle app, the coin and advert controls are hidden and one button
 * starts an in-app purchase.
 */
package com.fenvidex.colouring;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.animation.effects.AnimatorUI;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.colouring.amazon.MySku;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.billing.PurchaseUtils;
import com.fenvidex.colouring.billing.RewardedAdvertManager;
import com.fenvidex.shared.resources.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A dialog fragment for unlocking pictures for users to confirm purchase
 */
public class UnlockPictureDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set to the inflated layout at the end of onCreateView and public so it can be read from
     * outside the fragment.
     */
    public View rootView;
    private static final String TAG = UnlockPictureDialog.class.getSimpleName();
    private int categoryId;
    private String pictureId;

    /**
     * Forwarded unchanged to PackActivity.openPicture when the picture is opened after payment.
     */
    private boolean directNew;

    /**
     * Set only by newInstance on the instance itself, not in the arguments bundle, so unlike
     * categoryId, pictureId and directNew it is not restored if the system recreates the fragment.
     */
    public int packColor = 0;
    public boolean hideContinue = false;
    /**
     * Static helper method for creating a new instance
     *
     * @param packcol    the pack colour
     * @param categoryId the category id
     * @param pictureId  the picture id
     * @param directNew  flag whether the picture will load directly after purchase
     * @return a new instance of the dialog fragment
     */
    public static UnlockPictureDialog newInstance(int packcol, int categoryId, String pictureId, boolean directNew) {
        UnlockPictureDialog dialog = new UnlockPictureDialog();
        dialog.packColor = packcol;
        // The values go into the arguments bundle so onCreate can read them back even when the
        // framework recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("pictureId", pictureId);
        args.putBoolean("directNew", directNew);
        args.putBoolean("packPurchaseKey", true);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; without them getArguments() returns null and
        // these reads throw NullPointerException.
        categoryId = getArguments().getInt("categoryId");
        pictureId = getArguments().getString("pictureId");
        directNew = getArguments().getBoolean("directNew");

        getArguments().getBoolean("packPurchaseKey");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme has no minimum width, so the dialog is sized by its layout.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Material_Light_Dialog_NoMinWidth);

        // requestWindowFeature must be called before any content is set on the dialog, so it comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tints the window with the activity's primaryColour rather than packColor; the cast
        // requires the host to be a PackActivity.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(((PackActivity) getActivity()).primaryColour));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts to PackActivity here and in the click handlers throw if the dialog is shown
        // from any other activity.
        final View view = inflater.inflate(R.layout.unlock_picture_dialog, container);
        final PackActivity activity = (PackActivity) getActivity();
        final Context appContext = getActivity().getApplicationContext();

        // Coin apps take this branch; the Christian and doodle apps take the else branch further
        // down, which sells the picture through an in-app purchase instead.
        if (!StoreUtils.isChristianApp(appContext) && !StoreUtils.isDoodleApp(appContext)) {

            // Show amount of money in the player's wallet
            TextView balanceDescTextView = (TextView) view.findViewById(R.id.unlockBalanceDesc);
            String balanceDesc = getString(R.string.bank_balance_desc);
            PurchaseUtils.getInstance();
            int balance = AppPrefs.getBalance(getActivity().getApplicationContext());
            // Fills the XX placeholder of the resource string with the stored balance; a balance
            // of 30 puts 30 where XX was.
            balanceDescTextView.setText(balanceDesc.replace("XX", balance+""));

            // Set buy picture button
            final Button buyPictureBtn = (Button) view.findViewById(R.id.buyPictureBtn);

            TextView buyPictureBtnOverlay = (TextView) view.findViewById(R.id.buyPictureBtnOverlay);
            // The overlay shows PictureCatalog.PICTURE_PRICE followed by the coins label.
            buyPictureBtnOverlay.setText(PictureCatalog.PICTURE_PRICE + " " + getResources().getString(R.string.coins));
            buyPictureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackActivity activity = (PackActivity) getActivity();

                    if("gm".equals("azp")){
                        if (PackActivity.getInterstitialStatus() != -1) {
                            activity.openPictureWithAdvert(categoryId, pictureId, directNew);
                        } else if (PackActivity.getInterstitialStatus() == -1) {
                            activity.openPicture(categoryId, pictureId, directNew);
                        }
                        dismiss();
                    }else {
                        PurchaseUtils.getInstance();
                        // Payment is tried only when hasEnoughCoins allows it, and takePayment
                        // checks again before deducting.
                        if (PurchaseUtils.hasEnoughCoins(appContext)) {
                            // payment succeeds
                            if (takePayment(appContext)) {
                                String pictureId = UnlockPictureDialog.this.pictureId;
                                // The unlock is saved before openPicture is called, so the picture
                                // opens already recorded as unlocked.
                                UnlockPictureDialog.this.unlockPicture(appContext, pictureId);
                                activity.openPicture(categoryId, UnlockPictureDialog.this.pictureId, directNew);
                            } else {
                                // Inform player there was an error unlocking this picture
                                activity.showPopup(view, R.string.unlock_fail, PackActivity.TOAST_ERROR);
                            }
                            // The dialog closes after any payment attempt, successful or not; with
                            // too few coins it stays open and only shows the locked popup.
                            dismiss();
                        } else {
                            activity.showPopup(view, R.string.locked_popup, PackActivity.TOAST_INFO);
                        }
                    }
                }
            });


            // Set earn more button
            final Button earnMoreBtn = (Button) view.findViewById(R.id.unlockEarnMoreBtn);
            // Fills the button's XX placeholder with PictureCatalog.AD_REWARD.
            earnMoreBtn.setText(earnMoreBtn.getText().toString().replace("XX",
                    PictureCatalog.AD_REWARD + ""));
            final TextView earnMoreBtnOverlay = (TextView) view.findViewById(R.id.bankEarnMoreBtnOverlay);

            earnMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if("gm".equals("azp")){
                        if (activity.amazonHelper.products != null &&
                                activity.amazonHelper.products.containsKey(MySku.ONE_MONTH.sku)) {
                            PurchasingService.purchase(
                                    activity.amazonHelper.products.get(MySku.ONE_MONTH.sku).getSku());
                        } else {
                            activity.showError(getString(R.string.error_no_inventory_body));
                        }
                    }else {
                        // Should play an advert if available, otherwise display message that there
                        // are no adverts available
                        if (RewardedAdvertManager.isRequesting == true ) {
                            // While an advert request is in progress the tap only shows a wait
                            // message and logs an analytics event carrying the balance, then
                            // returns before any new request is made.
                            activity.showPopup(view, R.string.try_loading_ad_toast, PackActivity.TOAST_INFO);
                            PurchaseUtils.getInstance();
                            Colouring.sendHit(new HitBuilders.EventBuilder("Advert", "Trying to load")
                                    .setValue(AppPrefs.getBalance(appContext)).build());
                            return;
                    }


                    // Checked in order: no network, then a loaded advert, otherwise a request for
                    // the next tap.
                    if (!Colouring.isOnline(activity.getApplicationContext())) {
                        activity.showPopup(view, R.string.no_network, PackActivity.TOAST_ERROR);
                    } else if (activity.rewardedAdHelper.isAdvertLoaded()) {
                        // The current orientation is kept in the static
                        // PackActivity.savedOrientation before the advert is shown.
                        PackActivity.savedOrientation = activity.getResources().getConfiguration().orientation;
                        RewardedAdvertManager advertManager = activity.rewardedAdHelper;
                        System.out.println("showAdvert " + activity.getResources().getConfiguration().orientation);
                        if (advertManager.isAdvertLoaded()) {
                            System.out.println("showAdvert: mAd = " + advertManager.rewardedAd);
                            // The manager registers itself as the listener so the rewarded video
                            // callbacks reach it.
                            advertManager.rewardedAd.setRewardedVideoAdListener(advertManager);
                            RewardedVideoAdListener adListener = advertManager.rewardedAd.getRewardedVideoAdListener();
                            System.out.println("showAdvert: ad listener = " + adListener);
                            advertManager.rewardedAd.show();
                        } else {
                            advertManager.requestAdvert(activity);
                        }
                        // rewardPending is reset on every attempt in this branch, whether an
                        // advert was shown or a new one requested.
                        advertManager.rewardPending = false;
                        PurchaseUtils.getInstance();
                        Colouring.sendHit(new HitBuilders.EventBuilder("Advert", "Show")
                                .setValue(AppPrefs.getBalance(appContext)).build());
                    } else {
                        // If there is no advert loaded, request one for the next time the player clicks this button
                        activity.rewardedAdHelper.requestAdvert(activity);
                        // The advert requested just above is meant for the next tap; this tap only
                        // shows the no-advert popup and logs the balance.
                        activity.showPopup(view, R.string.no_ad_toast, PackActivity.TOAST_INFO);

                        PurchaseUtils.getInstance();
                        Colouring.sendHit(new HitBuilders.EventBuilder("Advert", "No advert to show")
                                .setValue(AppPrefs.getBalance(appContext)).build());
                    }
                }
                }
            });

            // Set bank button
            final Button bankBtn = (Button) view.findViewById(R.id.bankBtn);
            bankBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("gm".equals("azp")) {
                        if (activity.amazonHelper.products != null &&
                                activity.amazonHelper.products.containsKey(MySku.THREE_MONTH.sku)) {
                            PurchasingService.purchase(
                                    activity.amazonHelper.products.get(MySku.THREE_MONTH.sku).getSku());
                        } else {
                            activity.showError(getString(R.string.error_no_inventory_body));
                        }
                    }else {
                            // Opens the bank screen with four strings in this order: current
                            // picture id, picture subtitle, the literal "true", and the current
                            // fragment holder's colour as a decimal string; then this dialog
                            // closes.
                            PackActivity packActivity = (PackActivity) getActivity();
                            packActivity.showScreen(PackActivity.SCREEN_BANK, new String[]{packActivity.getCurrentPictureId()
                                    , packActivity.pictureSubtitle, "true", packActivity.currentFragmentHolder.colour + ""});
                            dismiss();
                    }
                }
            });

            if("gm".equals("azp")){

                if (activity.amazonHelper.products != null &&
                        activity.amazonHelper.products.containsKey(MySku.ONE_MONTH.sku)) {
                    Product product = activity.amazonHelper.products.get("coloring_mon");
                    earnMoreBtn.setText(product.getTitle() + " " + product.getPrice());
                } else {
                    // This will open the dialog without pricing... :-/ ONLY IF NOT ALREADY LOADED
                    earnMoreBtn.setText(R.string.loading);
                    earnMoreBtn.setEnabled(false);
                }
                if (activity.amazonHelper.products != null &&
                        activity.amazonHelper.products.containsKey(MySku.THREE_MONTH.sku)) {
                    Product product = activity.amazonHelper.products.get("coloring_3mon");
                    bankBtn.setText(product.getTitle() + " " + product.getPrice());
                } else {
                    // This will open the dialog without pricing... :-/ ONLY IF NOT ALREADY LOADED
                    bankBtn.setText(R.string.loading);
                    bankBtn.setEnabled(false);
                }
                buyPictureBtn.setText(R.string.continueStr);

                TextView bankTitle = (TextView) view.findViewById(R.id.unlockBalanceDesc); //Replace bank balance with payment reason for Amazon
                bankTitle.setText(R.string.amazonPaid_remove_ads_title);
                TextView bankDesc = (TextView) view.findViewById(R.id.unlockPictureTitle);
                bankDesc.setText(R.string.amazonPaid_remove_ads_desc);
                earnMoreBtn.setTextColor(Color.BLACK);
                earnMoreBtn.setBackgroundResource(R.drawable.rounded_button_purple);

                ((ImageView) view.findViewById(R.id.bankEarnVideo)).setVisibility(View.INVISIBLE);
                earnMoreBtnOverlay.setVisibility(View.INVISIBLE);
                view.findViewById(R.id.buyPictureBtnOverlay).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.coin1).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.coin2).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.coin3).setVisibility(View.INVISIBLE);
                if (hideContinue) {
                    buyPictureBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                updateAdButton();
           }
        }else{
            TextView bankDesc = (TextView) view.findViewById(R.id.unlockBalanceDesc);
            // Shows bank_balance_desc as it stands, without the balance replacement done in the
            // coin branch.
            bankDesc.setText(getString(R.string.bank_balance_desc));
            TextView bankTitle = (TextView) view.findViewById(R.id.unlockPictureTitle);
            bankTitle.setText(R.string.unlock_dialog_desc);
            final Button button = (Button) view.findViewById(R.id.buyPictureBtn);
            button.setText(getString(R.string.unlockPictureBtn));
            TextView buttonOverlay = (TextView) view.findViewById(R.id.buyPictureBtnOverlay);
            if ("gm".equals("azp")) {

                if (activity.amazonHelper.products != null) {
                    Product psalmsProduct = activity.amazonHelper.products.get(MySku.BOOK1_PSALMS.sku);
                    if (psalmsProduct != null) {
                        buttonOverlay.setText(psalmsProduct.getPrice());
                    }
                }
            } else {
                // The overlay shows the price PackActivity.getPrice returns for the book1_psalms
                // product.
                buttonOverlay.setText(PackActivity.getPrice("book1_psalms"));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    PackActivity activity = (PackActivity) getActivity();

                    if ("gm".equals("azp")) {
                        dismiss();
                        if (activity.amazonHelper.products != null &&
                                activity.amazonHelper.products.containsKey(MySku.BOOK1_PSALMS.sku)) {
                            PurchasingService.purchase(
                                    activity.amazonHelper.products.get(MySku.BOOK1_PSALMS.sku).getSku());
                        } else {
                            activity.showError(getString(R.string.error_no_inventory_body));
                        }
                    } else {
                        // Starts the book1_psalms purchase through the activity; this path leaves
                        // the dialog open.
                        activity.purchase("book1_psalms", 99);
                    }
                }
            });
            // Hide all irrelevant buttons for iab
            ((Button) view.findViewById(R.id.unlockEarnMoreBtn)).setVisibility(Button.GONE);
            ((TextView) view.findViewById(R.id.bankEarnMoreBtnOverlay)).setVisibility(View.GONE);
            ((Button) view.findViewById(R.id.bankBtn)).setVisibility(Button.GONE);
            ((ImageView) view.findViewById(R.id.coin1)).setVisibility(ImageView.GONE);
            // GONE rather than INVISIBLE, so these views take no space and the layout closes up
            // around the single purchase button.
            view.findViewById(R.id.coin2).setVisibility(ImageView.GONE);
            view.findViewById(R.id.coin3).setVisibility(ImageView.GONE);
            view.findViewById(R.id.bankEarnVideo).setVisibility(ImageView.GONE);
        }
        rootView = view;
        return view;
    }

    /**
     * Shows the watch-advert label and the video icon when an advert is loaded, otherwise the
     * no-advert label with the icon removed from layout; does nothing while the fragment has no
     * view.
     */
    public void updateAdButton() {
        PackActivity activity = (PackActivity) getActivity();
        if (getView() != null) {
            ImageView bankEarnVideo = (ImageView) getView().findViewById(R.id.bankEarnVideo);
            TextView bankEarnMoreBtnOverlay = (TextView) getView().findViewById(R.id.bankEarnMoreBtnOverlay);
            if (activity.rewardedAdHelper.isAdvertLoaded()) {
                bankEarnMoreBtnOverlay.setText(R.string.watch_ad);
                bankEarnVideo.setVisibility(View.VISIBLE);
            } else {
                bankEarnMoreBtnOverlay.setText(R.string.no_ad);
                bankEarnVideo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Removes the price of a picture from the player's wallet if they can afford it.
     *
     * @return whether the coins were taken
     */
    private boolean takePayment(Context context) {
        // Reads the balance and, only if hasEnoughCoins agrees, subtracts 10 and writes the result
        // with AppPrefs.saveVersion, so a balance of 25 becomes 15; when it returns false the
        // stored balance is untouched.
        int balance = AppPrefs.getBalance(context);
        if (PurchaseUtils.hasEnoughCoins(context)) {
            balance -= 10;
            AppPrefs.saveVersion(context, balance);
            return true;
        }
        return false;
    }

    /**
     * Saves the picture as unlocked so the player can use it.
     */
    private void unlockPicture(Context context, String pictureId) {

        // Add picture to the list of unlocked pictures
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Copied into a new set because the set returned by getStringSet must not be modified; ids
        // are stored encoded through TextCodec.encode, and adding an id already present leaves the
        // set as it was.
        Set<String> unlockedPictures = new HashSet<String>(sharedPrefs.getStringSet("cycleMan", new HashSet<String>()));
        SharedPreferences.Editor editor = sharedPrefs.edit();
        unlockedPictures.add(TextCodec.encode(pictureId));
        editor.putStringSet("cycleMan", unlockedPictures);
        // commit writes synchronously, so the unlock is stored before the caller opens the
        // picture.
        editor.commit();
    }

    public static void showCoinAnimation(PackActivity activity, View rootView, final int coinCount) {

        // Static so it can run without a dialog instance; emits coinCount coin images over the
        // given root view.
        new AnimatorUI(activity, coinCount, R.drawable.coin).setup().emit(rootView, coinCount);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);


    }
}
