// Stand-in for Amazon in-app purchasing: a purchase request is taken and nothing is bought (answers unpaid).
package com.amazon.device.iap;

import java.util.UUID;

public class PurchasingService {
    /** Returns the request id; no purchase is ever made. */
    public static String purchase(String sku) {
        return UUID.randomUUID().toString();
    }
}
