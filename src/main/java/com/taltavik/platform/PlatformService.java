/*
 * Logs the product id, then passes it on to IAPManager.purchase.
 */
package com.taltavik.platform;

import com.taltavik.riextensions.iap.IAPManager;

/**
 * Store purchases, handed to the in-app purchase service.
 */
public class PlatformService {

    public static void purchaseProduct(String productId, String payload) {
        Log.print("purchase " + productId);
        IAPManager.purchase(productId);
    }
}
