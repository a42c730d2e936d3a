/*
 * Applies the result of a billing inventory query to the app. The shared ownedSkus set is first
 * passed to AppPrefs.loadFontMode. Each SKU in billingSkuList with a valid purchase is then added
 * to the set, and the set is saved. Three subscription SKUs are recorded through addThem, and
 * stored subscription state is cleared when none of them is held. The inventory is then published
 * as PackActivity.billingCatalog, where purchase handling looks up prices, before the welcome
 * dialog and the fragment refresh.
 */
package com.fenvidex.colouring.billing;

import com.fenvidex.colouring.AppPrefs;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.util.IabHelper;
import com.fenvidex.colouring.util.IabResult;
import com.fenvidex.colouring.util.Inventory;
import com.fenvidex.colouring.util.Purchase;

public class InventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener
{
    private static final String TAG = InventoryFinishedListener.class.getSimpleName();

    private PackActivity activity = null;
    private java.util.Set<String> ownedSkus = null;

    public InventoryFinishedListener(PackActivity activity, java.util.Set<String> ownedSkus)
    {
        this.ownedSkus = ownedSkus;
        this.activity = activity;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        AppPrefs.loadFontMode(activity.getApplicationContext(), ownedSkus);

        // With no iabHelper on the activity, the result is dropped after the preference load.
        if (activity.iabHelper == null) return;

        // A failed query reports error code 2 and leaves ownedSkus, subscription state and
        // billingCatalog unchanged.
        if (result.isFailure()) {
            StringBuilder append = new StringBuilder("Failed to query inventory: ").append(result);
            activity.onBillingError(2);
            return;
        }

        for (String sku : PackActivity.billingSkuList) {

            Purchase purchase = inventory.getPurchase(sku);

            if (purchase != null) {

                PackActivity.isChristianEdition();

                if (activity.isValidPurchase(activity.getApplicationContext(), purchase)) {
                    ownedSkus.add(sku);
                }

            }
        }

        AppPrefs.saveFontMode(activity.getApplicationContext(), ownedSkus);

        boolean subOwned = false;

        Purchase monthlyV2Purc = inventory.getPurchase("coloring_monthly_v2");
        if (monthlyV2Purc != null) {
            PackActivity.isChristianEdition();
            AppPrefs.addThem(activity.getApplicationContext(), "coloring_monthly_v2");

            subOwned = true;
        }

        Purchase annualV2Purc = inventory.getPurchase("coloring_yearly_v2");
        if (annualV2Purc != null) {
            PackActivity.isChristianEdition();
            AppPrefs.addThem(activity.getApplicationContext(), "coloring_yearly_v2");
            subOwned = true;
        }

        Purchase quarterV2Purc = inventory.getPurchase("coloring_3monthly_v2");
        if (quarterV2Purc != null) {
            PackActivity.isChristianEdition();
            AppPrefs.addThem(activity.getApplicationContext(), "coloring_3monthly_v2");
            subOwned = true;

        }

        // Clears only when none of the three subscriptions appears in the inventory, so a
        // subscription missing from it no longer counts.
        if (!subOwned && AppPrefs.hasThem(activity.getApplicationContext())) {

            AppPrefs.clearThem(activity.getApplicationContext());
        }

        PackActivity.billingCatalog = inventory;

        activity.showWelcomeDialog();

        activity.refreshCurrentFragment();
        PackActivity.noop();

    }
}
