package com.fenvidex.colouring.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, with the signed data it was read from.
 */
public class Purchase
{
    public String orderId;
    public String sku;
    public String developerPayload;

    public Purchase(String json) throws JSONException
    {
        JSONObject data = new JSONObject(json);
        orderId = data.optString("orderId");
        sku = data.getString("productId");
        developerPayload = data.optString("developerPayload");
    }
}
