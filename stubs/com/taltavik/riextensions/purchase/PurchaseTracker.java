package com.taltavik.riextensions.purchase;

/**
 * Stand-in for the outside SDK's purchase tracker: prints each granted item.
 */
public class PurchaseTracker {

    public static void onItemGranted() {
        System.out.println("[tracker stand-in] item granted");
    }
}
