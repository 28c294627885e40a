package com.taltavik.riextensions.iap;

import com.badlogic.gdx.Gdx;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.platform.Storage;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside billing SDK: no store, every purchase stays unpaid until a test's own call
 * approves it. Product details are the game's own product list (the entries GameMain registers).
 */
public class IAPManager {

    private static final Set<String> requested = ConcurrentHashMap.newKeySet();
    // product id -> purchase token of an approved purchase not yet consumed
    private static final Map<String, String> owned = new ConcurrentHashMap<>();
    private static final AtomicInteger tokenCount = new AtomicInteger();

    /** One product for each sku the game has registered, in request order. */
    public static IAPProduct[] getProducts(String[] skus) {
        ArrayList<IAPProduct> products = new ArrayList<>();
        for (String sku : skus) {
            String details = Storage.load(sku, null);
            if (details != null) {
                products.add(new IAPProduct(sku, details, owned.get(sku)));
            }
        }
        return products.toArray(new IAPProduct[0]);
    }

    public static void consumePurchase(String purchaseToken) {
        System.out.println("[billing stand-in] consume " + purchaseToken);
        owned.values().remove(purchaseToken);
    }

    /** Records a purchase request and returns; it stays unpaid. */
    public static void purchase(String productId) {
        System.out.println("[billing stand-in] purchase requested: " + productId + " (unpaid)");
        requested.add(productId);
    }

    /**
     * Test hook: approves a requested purchase, which then reaches StoreManager.onProductPurchased
     * (on the GL thread when an app runs). Returns false when the product was not requested.
     */
    public static boolean approvePurchase(final String productId) {
        if (!requested.remove(productId)) {
            return false;
        }
        owned.put(productId, "token-" + tokenCount.incrementAndGet());
        Runnable grant = new Runnable() {
            public void run() {
                StoreManager.onProductPurchased(productId, null);
            }
        };
        if (Gdx.app != null) {
            Gdx.app.postRunnable(grant);
        } else {
            grant.run();
        }
        return true;
    }
}
