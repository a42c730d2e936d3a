package com.fenvidex.colouring.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing. price is a plain decimal ("0.99") in the given currency.
 */
public class SkuDetails
{
    public String sku;
    public String price;
    public String currency;
    public String title;

    public SkuDetails(String json) throws JSONException
    {
        JSONObject data = new JSONObject(json);
        sku = data.getString("productId");
        price = data.getString("price");
        currency = data.getString("currency");
        title = data.getString("title");
    }
}
