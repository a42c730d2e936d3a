/*
 * Drives rewarded video adverts for PackActivity. requestAdvert loads the ad unit selected by the
 * static advertProvider and registers this object as the ad's listener when none is set. When a
 * video pays out, onRewarded credits the coins at once and sets rewardPending.
 * onRewardedVideoAdClosed then waits 200 ms, updates the bank balance or the open unlock dialog,
 * and requests the next advert if none is loaded. The load callbacks maintain the static flags and
 * refresh the dialog's ad button. The rewardedAd and activity fields must be set by the owner
 * before use.
 */
package com.fenvidex.colouring.billing;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.AppPrefs;
import com.fenvidex.colouring.BankFragment;
import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.GalleryFragment;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.UnlockPictureDialog;
import com.google.android.gms.analytics.HitBuilders;

public class RewardedAdvertManager implements RewardedVideoAdListener
{
    private static final String TAG = RewardedAdvertManager.class.getSimpleName();
    /**
     * Static, so setAdvertProvider changes the ad unit for every instance's next request. Values
     * outside 0 to 6 use the unit for 0.
     */
    private static int advertProvider = 0;

    public RewardedVideoAd rewardedAd;
    public PackActivity activity = null;
    /**
     * Set by onRewarded and cleared when a request starts or after the close handler schedules its
     * update. It decides whether closing the video shows the reward.
     */
    public boolean rewardPending = false;
    public static boolean isRequesting = false;
    private static boolean isLoaded = false;
    /**
     * Amount from the latest onRewarded, read when the delayed close update runs.
     */
    private int rewardAmount = 0;

    /**
     * The parameter is used only for the orientation log. The rest of the method and every
     * callback use the activity field, so that field must be set before this is called.
     */
    public final void requestAdvert(final PackActivity activity)
    {
        System.out.println("requestAdvert mAd = " + rewardedAd);
        new StringBuilder("requestAdvert mAd = ").append(rewardedAd);

        if (rewardedAd == null) return;

        System.out.println("requestAdvert " + activity.getResources().getConfiguration().orientation);
        new StringBuilder("requestAdvert ").append(activity.getResources().getConfiguration().orientation);

        System.out.println("requestAdvert ad listener = " + rewardedAd.getRewardedVideoAdListener());
        new StringBuilder("requestAdvert ad listener = ").append(rewardedAd.getRewardedVideoAdListener());

        // Starting a request drops any reward still waiting for its close-time display; its coins
        // were already credited in onRewarded.
        rewardPending = false;
        isRequesting = true;
        isLoaded = false;

        AdRequest adRequest = new AdRequest.Builder().build();

        // A listener that is already registered is kept, so these callbacks run only if this
        // object was set here or by the owner.
        if (rewardedAd.getRewardedVideoAdListener() == null) {
            rewardedAd.setRewardedVideoAdListener(this);
        }

        this.activity.onRewardedVideoReady();
        new StringBuilder("requestAdvert advertProvider").append(advertProvider);

        switch (advertProvider) {

            case 0:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_0", adRequest);
                break;
            case 1:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_1", adRequest);
                break;
            case 2:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_2", adRequest);
                break;

            case 3:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_3", adRequest);
                break;

            case 4:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_4", adRequest);
                break;

            case 5:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_5", adRequest);
                break;
            case 6:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_6", adRequest);
                break;

            default:
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID_0", adRequest);
                break;
        }
    }

    public static void setAdvertProvider(int provider)
    {
        System.out.println("setAdvertProvider: advertProvider = " + provider);
        advertProvider = provider;
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        System.out.println("onRewardedVideoAdLeftApplication");

    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        System.out.println("onRewardedVideoAdClosed");

        if (rewardPending) {

            // The Handler is bound to the calling thread's Looper and runs the update there 200 ms
            // later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    PackActivity packActivity = activity;
                    int newAmount = rewardAmount;
                    Fragment theFragment = packActivity.getCurrentFragment();
                    // On the bank screen only the coin count is passed on. On the gallery screen
                    // the update happens only while an unlock dialog is open.
                    if ((theFragment instanceof BankFragment)) {
                        ((BankFragment) theFragment).onCoinsUpdated(newAmount);
                    }
                    if ((theFragment instanceof GalleryFragment)) {
                        if (packActivity.activeDialog != null) {
                            UnlockPictureDialog theDialog = packActivity.activeDialog;

                            TextView balance = (TextView) theDialog.rootView.findViewById(R.id.unlockBalanceDesc);
                            String newBalance = packActivity.getString(R.string.bank_balance_desc);
                            PurchaseUtils.getInstance();

                            // The XX placeholder in the balance text is replaced with the stored
                            // balance, which already includes the coins credited in onRewarded.
                            String newFinal = newBalance.replace("XX", "" + AppPrefs.getBalance(packActivity.getApplicationContext()));
                            (balance).setText(newFinal);
                            UnlockPictureDialog.showCoinAnimation(packActivity, theDialog.rootView, newAmount);

                            String snackbarText = String.format(theDialog.getResources().getText(R.string.coins_earned).toString(), newAmount);

                            TSnackbar snackbarToast = TSnackbar.make(theDialog.rootView, snackbarText, TSnackbar.LENGTH_SHORT);
                            View snackbarView = snackbarToast.getView();

                            int color = ResourcesCompat.getColor(packActivity.getResources(), PackActivity.INFO_COLOUR, null);
                            int colourResId = PackActivity.INFO_COLOUR;
                            // White text is used only when the info colour resource is the dark
                            // snackbar colour.
                            if (colourResId == PackActivity.snackbarDarkColour) {
                                TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                            }
                            snackbarView.setBackgroundColor(color);
                            snackbarToast.show();

                            packActivity.activeDialog.updateAdButton();
                        }
                    }
                }
            }, 200);

            rewardPending = false;
        }
        System.out.println("onRewardedVideoAdClosed: " + (isAdvertLoaded()));
        new StringBuilder("onRewardedVideoAdClosed: ").append(isAdvertLoaded());

        // Runs on every close, rewarded or not, and requests a fresh advert whenever none is
        // loaded.
        if (isAdvertLoaded() == false) {
            requestAdvert(activity);
        }
    }

    /**
     * False when there is no ad object; otherwise the ad's own loaded state.
     */
    public boolean isAdvertLoaded()
    {
        System.out.println("hasAdvertLoaded");
        return (rewardedAd == null ? false : rewardedAd.isLoaded());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error)
    {
        System.out.println("onRewardedVideoAdFailedToLoad: error " + error);
        // A failed load clears both flags and notifies the activity. No retry is made here, so the
        // next attempt comes from a later requestAdvert call.
        activity.onRewardedVideoReady();
        isRequesting = false;
        isLoaded = false;
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        System.out.println("onRewardedVideoAdLoaded " + rewardedAd.getClass() + " " + rewardedAd);
        new StringBuilder("onRewardedVideoAdLoaded ").append(rewardedAd.getClass()).append(" ").append(rewardedAd);

        isRequesting = false;
        isLoaded = true;

        final PackActivity packActivity = activity;
        Fragment theFragment = packActivity.getCurrentFragment();
        // The unlock dialog's ad button is refreshed only on the gallery screen with a dialog
        // open.
        if ((theFragment instanceof GalleryFragment)) {
            if (packActivity.activeDialog != null) {
                packActivity.activeDialog.updateAdButton();
            }
        }
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        System.out.println("onRewardedVideoAdOpened");

    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        System.out.println("onRewarded! currency: " + rewardItem.getType() + ", amount: " + rewardItem.getAmount());
        new StringBuilder("onRewarded! currency: ").append(rewardItem.getType()).append(", amount: ").append(rewardItem.getAmount());

        rewardPending = true;

        PurchaseUtils.getInstance();
        // Coins are credited here, before the video closes. The analytics hit carries the balance
        // after that credit.
        PurchaseUtils.addCoins(activity.getApplicationContext(), rewardItem.getAmount());
        rewardAmount = rewardItem.getAmount();
        PurchaseUtils.getInstance();
        Colouring.sendHit(new HitBuilders.EventBuilder("Advert", "Rewarded").setValue(AppPrefs.getBalance(activity.getApplicationContext())).build());
    }

    @Override
    public void onRewardedVideoStarted()
    {
        System.out.println("onRewardedVideoStarted");
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run()
            {
                activity.onRewardedVideoReady();
            }
        }, 1000);

    }
}
