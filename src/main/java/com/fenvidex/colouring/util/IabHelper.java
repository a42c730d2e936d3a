package com.fenvidex.colouring.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.android.vending.billing.PlayStore;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * In-app billing client: checks the store supports billing, reads the inventory and runs purchase
 * flows. Store calls run on a background thread and their answers come on
 * the main looper. A purchase is accepted only if its signature verifies with the app's public key.
 */
public class IabHelper
{
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Failures found by the helper itself; the store's own response codes are in PlayStore.
    public static final int ERROR_NOT_SET_UP = -1001;
    public static final int ERROR_VERIFICATION_FAILED = -1002;
    public static final int ERROR_SUBSCRIPTIONS_NOT_AVAILABLE = -1003;
    public static final int ERROR_BAD_RESPONSE = -1004;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler mainHandler;
    private final String publicKey;
    private boolean setupDone = false;
    private boolean subscriptionsSupported = false;
    private boolean disposed = false;

    // The purchase flow waiting for its activity result.
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey)
    {
        mainHandler = new Handler(context.getMainLooper());
        publicKey = base64PublicKey;
    }

    /**
     * Checks that the store supports in-app products (and whether it supports subscriptions).
     * The listener is called before this returns.
     */
    public void startSetup(OnIabSetupFinishedListener listener)
    {
        int response = PlayStore.isBillingSupported(ITEM_TYPE_INAPP);
        setupDone = !disposed && response == PlayStore.OK;
        subscriptionsSupported = setupDone && PlayStore.isBillingSupported(ITEM_TYPE_SUBS) == PlayStore.OK;
        listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful" : "Billing is not available"));
    }

    /**
     * Reads the owned purchases (in-app products and subscriptions) and, if querySkuDetails, the
     * store listings of the given SKUs. Purchases whose signature does not verify are left out.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
            final QueryInventoryFinishedListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Inventory inventory = null;
                IabResult result;
                if (!setupDone) {
                    result = new IabResult(ERROR_NOT_SET_UP, "Billing is not set up");
                } else {
                    try {
                        inventory = new Inventory();
                        readPurchases(ITEM_TYPE_INAPP, inventory);
                        if (subscriptionsSupported) readPurchases(ITEM_TYPE_SUBS, inventory);
                        if (querySkuDetails && skus != null) {
                            readSkuDetails(ITEM_TYPE_INAPP, skus, inventory);
                            if (subscriptionsSupported) readSkuDetails(ITEM_TYPE_SUBS, skus, inventory);
                        }
                        result = new IabResult(PlayStore.OK, "Inventory read");
                    } catch (JSONException e) {
                        inventory = null;
                        result = new IabResult(ERROR_BAD_RESPONSE, "Bad inventory from the store");
                    }
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                answer(new Runnable() {
                    @Override
                    public void run()
                    {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    private void readPurchases(String itemType, Inventory inventory)
    {
        for (String[] owned : PlayStore.getPurchases(itemType)) {
            Purchase purchase = verifiedPurchase(owned[0], owned[1]);
            if (purchase != null) inventory.purchases.put(purchase.sku, purchase);
        }
    }

    private void readSkuDetails(String itemType, List<String> skus, Inventory inventory) throws JSONException
    {
        for (String json : PlayStore.getSkuDetails(itemType, skus)) {
            SkuDetails details = new SkuDetails(json);
            inventory.skuDetails.put(details.sku, details);
        }
    }

    /**
     * Asks the store to buy sku (itemType ITEM_TYPE_INAPP or ITEM_TYPE_SUBS). If the store gives a
     * purchase screen it is started for requestCode and its result must be handed to
     * handleActivityResult; otherwise the listener gets the store's refusal at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload)
    {
        if (!setupDone) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_NOT_SET_UP, "Billing is not set up"), null);
            return;
        }
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available"), null);
            return;
        }
        Bundle answer = PlayStore.getBuyIntent(sku, itemType, developerPayload);
        Intent buyIntent = answer.getParcelable(PlayStore.BUY_INTENT);
        if (buyIntent == null) {
            int response = answer.getInt(PlayStore.RESPONSE_CODE, PlayStore.ERROR);
            listener.onIabPurchaseFinished(new IabResult(response == PlayStore.OK ? PlayStore.ERROR : response, "Unable to buy " + sku), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Ends the waiting purchase flow with the purchase screen's result.
     *
     * @return false if the result does not belong to a purchase flow of this helper
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        Purchase purchase = null;
        IabResult result;
        int response = data == null ? PlayStore.ERROR : data.getIntExtra(PlayStore.RESPONSE_CODE, PlayStore.OK);
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(PlayStore.USER_CANCELED, "Purchase cancelled");
        } else if (response != PlayStore.OK) {
            result = new IabResult(response, "Purchase failed");
        } else {
            purchase = verifiedPurchase(data.getStringExtra(PlayStore.PURCHASE_DATA),
                    data.getStringExtra(PlayStore.DATA_SIGNATURE));
            result = purchase != null ? new IabResult(PlayStore.OK, "Purchase successful")
                    : new IabResult(ERROR_VERIFICATION_FAILED, "Purchase signature verification failed");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Stops the helper: answers still on their way and a waiting purchase flow are dropped.
     */
    public void dispose()
    {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    private void answer(final Runnable call)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (!disposed) call.run();
            }
        });
    }

    /**
     * @return the purchase read from data, or null if data is not signed with the app's key
     */
    private Purchase verifiedPurchase(String data, String signature)
    {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(data) : null;
        } catch (Exception e) {
            // A missing or malformed key, signature or purchase is refused like a wrong signature.
            return null;
        }
    }
}
