// Stand-in for the store's in-app billing service: it sells nothing and owns only what a test records.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's products with prices, but no purchase can be paid: every buy request is refused
 * (ITEM_UNAVAILABLE, or ITEM_ALREADY_OWNED for an owned item) and no purchase screen is given.
 * The app never records a purchase; only recordPurchaseForTest does.
 */
public final class PlayStore
{
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // sku, item type, price, title
    private static final String[][] PRODUCTS = {
            {"coloring_coins_100", "inapp", "0.99", "100 coins"},
            {"coloring_coins_250", "inapp", "1.99", "250 coins"},
            {"coloring_coins_600", "inapp", "3.99", "600 coins"},
            {"coloring_monthly_v2", "subs", "2.99", "Monthly subscription"},
            {"coloring_3monthly_v2", "subs", "5.99", "3-month subscription"},
            {"coloring_packs_1", "inapp", "1.99", "All picture packs"},
            {"book1_psalms", "inapp", "0.99", "Book 1: Psalms"},
    };

    // item type, sku, purchase token, purchase data, signature
    private static final List<String[]> owned = new ArrayList<String[]>();

    public static int isBillingSupported(String itemType)
    {
        return "inapp".equals(itemType) || "subs".equals(itemType) ? OK : BILLING_UNAVAILABLE;
    }

    /**
     * @return the listing (JSON: productId, price, currency, title) of each of skus sold as itemType
     */
    public static List<String> getSkuDetails(String itemType, List<String> skus) throws JSONException
    {
        List<String> details = new ArrayList<String>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(itemType) && skus.contains(product[0])) {
                details.add(new JSONObject().put("productId", product[0]).put("price", product[2])
                        .put("currency", "USD").put("title", product[3]).toString());
            }
        }
        return details;
    }

    /**
     * @return {purchase data, signature} of each owned purchase of itemType
     */
    public static synchronized List<String[]> getPurchases(String itemType)
    {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] purchase : owned) {
            if (purchase[0].equals(itemType)) found.add(new String[]{purchase[3], purchase[4]});
        }
        return found;
    }

    /**
     * Nothing can be paid here, so the answer never holds a BUY_INTENT.
     */
    public static synchronized Bundle getBuyIntent(String sku, String itemType, String developerPayload)
    {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, find(itemType, 1, sku) != null ? ITEM_ALREADY_OWNED : ITEM_UNAVAILABLE);
        return answer;
    }

    private static String[] find(String itemType, int field, String value)
    {
        for (String[] purchase : owned) {
            if (purchase[0].equals(itemType) && purchase[field].equals(value)) return purchase;
        }
        return null;
    }

    /**
     * For tests only: records an owned purchase. purchaseData is JSON with productId, purchaseToken
     * and optionally orderId, purchaseState, developerPayload; signature is its Base64 SHA1withRSA
     * signature, which the app accepts only if it verifies with the app's public key.
     */
    public static synchronized void recordPurchaseForTest(String itemType, String purchaseData, String signature) throws JSONException
    {
        JSONObject data = new JSONObject(purchaseData);
        owned.add(new String[]{itemType, data.getString("productId"), data.getString("purchaseToken"), purchaseData, signature});
    }

    /**
     * For tests only: forgets every recorded purchase.
     */
    public static synchronized void clearForTest()
    {
        owned.clear();
    }
}
