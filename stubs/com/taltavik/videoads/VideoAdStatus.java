package com.taltavik.videoads;

import com.taltavik.ads.AdController;

/**
 * Stand-in for the outside video ad SDK's status queries, over the ready table of AdController.
 */
public class VideoAdStatus {

    public static boolean isAdDownloaded(String key) {
        return AdController.isReady(key);
    }

    public static boolean isAdReady(String key) {
        return AdController.isReady(key);
    }
}
