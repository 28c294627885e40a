/*
 * Reads a purchase flag from Storage; only the exact stored string TRUE counts, so a missing key
 * or any other value gives false.
 */
package com.taltavik.platform;

/**
 * What the platform offers the game.
 */
public class PlatformSupport {

    /**
     * GameMain keeps this in adsEnabled, which the game sets once the ad removal is bought
     * (PurchasePopup.removeAds): true when that purchase is stored from an earlier run.
     */
    public static boolean adsAvailable() {
        return "TRUE".equals(Storage.get("ADS_REMOVED"));
    }
}
