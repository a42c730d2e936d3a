package com.fenvidex.colouring.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and product details read from the store by IabHelper, by SKU.
 */
public class Inventory
{
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    /**
     * @return the owned purchase of this SKU, or null if it is not owned
     */
    public Purchase getPurchase(String sku)
    {
        return purchases.get(sku);
    }

    /**
     * @return the product details of this SKU, or null if they were not queried
     */
    public SkuDetails getSkuDetails(String sku)
    {
        return skuDetails.get(sku);
    }
}
