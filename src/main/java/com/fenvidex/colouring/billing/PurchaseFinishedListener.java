/*
 * Handles the end of a purchase flow. A failed result reports billing error 3, and a null purchase
 * is ignored. A purchase that passes isValidPurchase has its SKU added to the shared ownedSkus set
 * and saved before any analytics is sent. Tracking then sends a per-pack event, a general purchase
 * event, an analytics hit and a purchase record priced from PackActivity.billingCatalog. A
 * purchase that fails validation changes nothing.
 */
package com.fenvidex.colouring.billing;

import com.fenvidex.colouring.AppPrefs;
import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.util.IabHelper;
import com.fenvidex.colouring.util.IabResult;
import com.fenvidex.colouring.util.Purchase;
import com.fenvidex.colouring.util.SkuDetails;
import com.google.android.gms.analytics.HitBuilders;

public final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener
{
    private PackActivity activity = null;
    private java.util.Set<String> ownedSkus = null;

    public PurchaseFinishedListener(PackActivity activity, java.util.Set<String> ownedSkus)
    {
        this.activity = activity;
        this.ownedSkus = ownedSkus;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        if (activity.iabHelper == null) return;

        if (result.isFailure()) {
            StringBuilder stringBuilder = new StringBuilder("Error purchasing: ").append(result);
            activity.onBillingError(3);
            PackActivity.noop();
            return;
        }

        PackActivity.isChristianEdition();
        if (purchase == null) {
            return;
        }

        PackActivity.isChristianEdition();

        // ownedSkus is the caller's set, so the added SKU is visible to the caller immediately.
        if (activity.isValidPurchase(activity.getApplicationContext(), purchase)) {

            ownedSkus.add(purchase.sku);
            AppPrefs.saveFontMode(activity.getApplicationContext(), ownedSkus);

            // coloring_pack_N sends event id N+2 for N from 1 to 20, so coloring_pack_7 sends 9.
            // coloring_packs_1 sends 1, and any other SKU, such as coloring_monthly_v2, sends no
            // per-SKU event.
            if (purchase.sku.equals("coloring_pack_1"))  {
                Colouring.trackEvent("3", "true");
            } else if (purchase.sku.equals("coloring_pack_2"))  {
                Colouring.trackEvent("4", "true");
            } else if (purchase.sku.equals("coloring_pack_3"))  {
                Colouring.trackEvent("5", "true");
            } else if (purchase.sku.equals("coloring_pack_4"))  {
                Colouring.trackEvent("6", "true");
            } else if (purchase.sku.equals("coloring_pack_5"))  {
                Colouring.trackEvent("7", "true");
            } else if (purchase.sku.equals("coloring_pack_6")) {
                Colouring.trackEvent("8", "true");
            } else if (purchase.sku.equals("coloring_pack_7")) {
                Colouring.trackEvent("9", "true");
            } else if (purchase.sku.equals("coloring_pack_8")) {
                Colouring.trackEvent("10", "true");
            } else if (purchase.sku.equals("coloring_pack_9")) {
                Colouring.trackEvent("11", "true");
            } else if (purchase.sku.equals("coloring_pack_10")) {
                Colouring.trackEvent("12", "true");
            } else if (purchase.sku.equals("coloring_pack_11")) {
                Colouring.trackEvent("13", "true");
            } else if (purchase.sku.equals("coloring_pack_12")) {
                Colouring.trackEvent("14", "true");
            } else if (purchase.sku.equals("coloring_pack_13")) {
                Colouring.trackEvent("15", "true");
            } else if (purchase.sku.equals("coloring_pack_14")) {
                Colouring.trackEvent("16", "true");
            } else if (purchase.sku.equals("coloring_pack_15")) {
                Colouring.trackEvent("17", "true");
            } else if (purchase.sku.equals("coloring_pack_16")) {
                Colouring.trackEvent("18", "true");
            } else if (purchase.sku.equals("coloring_pack_17")) {
                Colouring.trackEvent("19", "true");
            } else if (purchase.sku.equals("coloring_pack_18")) {
                Colouring.trackEvent("20", "true");
            } else if (purchase.sku.equals("coloring_pack_19")) {
                Colouring.trackEvent("21", "true");
            } else if (purchase.sku.equals("coloring_pack_20")) {
                Colouring.trackEvent("22", "true");
            } else if (purchase.sku.equals("coloring_packs_1"))  {
                Colouring.trackEvent("1", "true");
            }

            AppPrefs.saveFontMode(activity.getApplicationContext(), ownedSkus);
            // Event 2 is sent for every validated purchase, after the per-SKU event.
            Colouring.trackEvent("2", "true");

            Colouring.sendHit(new HitBuilders.EventBuilder("Purchased", purchase.sku).build());

            // Needs billingCatalog from an earlier inventory query and a price string that
            // Double.valueOf can parse. Any exception here, including a null catalog or missing
            // details, is swallowed. Only this tracking call is then skipped, and the ownership
            // already saved stands.
            try {
                SkuDetails details = PackActivity.billingCatalog.getSkuDetails(purchase.sku);
                PackActivity.trackPurchase(purchase.orderId, purchase.sku, Double.valueOf(details.price).doubleValue(), details.currency, details.title);
            }

            catch (Exception ex) {
            }

        }
    }
}
