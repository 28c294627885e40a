package com.taltavik.riextensions.iap;

/**
 * Stand-in for the outside billing SDK's product: its id, its details and the token of an owned purchase.
 */
public class IAPProduct {

    public String productId;
    // null while the product is not owned
    public String purchaseToken;
    private final String details;

    IAPProduct(String productId, String details, String purchaseToken) {
        this.productId = productId;
        this.details = details;
        this.purchaseToken = purchaseToken;
    }

    /** "title@id@description@price@currency" */
    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return productId + " token=" + purchaseToken;
    }
}
