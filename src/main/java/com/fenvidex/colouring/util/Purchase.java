package com.fenvidex.colouring.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, with the signed data it was read from.
 */
public class Purchase
{
    public String itemType;
    public String orderId;
    public String sku;
    public String purchaseToken;
    /** 0 = purchased, 1 = cancelled, 2 = refunded. */
    public int purchaseState;
    public String developerPayload;
    public String originalJson;
    public String signature;

    public Purchase(String itemType, String json, String signature) throws JSONException
    {
        JSONObject data = new JSONObject(json);
        this.itemType = itemType;
        orderId = data.optString("orderId");
        sku = data.getString("productId");
        purchaseToken = data.getString("purchaseToken");
        purchaseState = data.optInt("purchaseState");
        developerPayload = data.optString("developerPayload");
        originalJson = json;
        this.signature = signature;
    }
}
