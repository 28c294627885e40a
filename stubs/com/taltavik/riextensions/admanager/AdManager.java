package com.taltavik.riextensions.admanager;

import com.taltavik.ads.AdController;

/**
 * Stand-in for the outside ad SDK's manager (loadAd asks for an ad, showAd presents it), over the
 * ready table of AdController.
 */
public class AdManager {

    public static void enableAds() {
        System.out.println("[ads stand-in] ads enabled");
    }

    public static void disableAds() {
        System.out.println("[ads stand-in] ads disabled");
    }

    public static boolean isAdAvailable(String key) {
        return AdController.isReady(key);
    }

    public static void loadAd(String key) {
        AdController.showAd(key);
    }

    public static void showAd(String key) {
        AdController.loadAd(key);
    }
}
