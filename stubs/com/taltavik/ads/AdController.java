package com.taltavik.ads;

import com.taltavik.riextensions.admanager.AdEventListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside ad SDK's controller: no network, an ad asked for is ready at once.
 * In this SDK showAd asks for (prefetches) an ad and loadAd presents a ready one.
 */
public class AdController {

    private static AdEventListener listener;
    // The one table of ready ads, also read by AdManager and VideoAdStatus.
    private static final Set<String> readyAds = ConcurrentHashMap.newKeySet();
    private static final Set<String> unavailableAds = ConcurrentHashMap.newKeySet();
    private static volatile boolean available = true;
    private static volatile boolean videoDismissed;

    public static void setListener(AdEventListener l) {
        listener = l;
    }

    /** Asks for an ad: it becomes ready unless a test made it unavailable. */
    public static void showAd(String key) {
        System.out.println("[ads stand-in] request " + key);
        if (available && !unavailableAds.contains(key)) {
            readyAds.add(key);
            if (listener != null) listener.forwardAdEvent(key);
        } else if (listener != null) {
            listener.forwardAdFailure(key);
        }
    }

    /** Presents a ready ad and calls the listener as a network does when it is closed. */
    public static void loadAd(String key) {
        if (!readyAds.remove(key)) {
            System.out.println("[ads stand-in] not ready: " + key);
            return;
        }
        System.out.println("[ads stand-in] show " + key);
        if (listener == null) return;
        listener.onAdShown();
        if (key.startsWith("video")) {
            if (videoDismissed) {
                listener.onVideoDismissed();
            } else {
                listener.grantVideoReward();
            }
        }
        listener.onAdReturn();
    }

    public static boolean isReady(String key) {
        return readyAds.contains(key);
    }

    /** A request is answered at once, so no ad is ever loading. */
    public static boolean isLoading(String key) {
        return false;
    }

    public static void showNextPending() {
        System.out.println("[ads stand-in] show next pending");
    }

    /** Test hook: makes every ad unavailable (false) or available again for later requests. */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
        if (!isAvailable) readyAds.clear();
    }

    /** Test hook: makes one ad unavailable (false) or available again for later requests. */
    public static void setAvailable(String key, boolean isAvailable) {
        if (isAvailable) {
            unavailableAds.remove(key);
        } else {
            unavailableAds.add(key);
            readyAds.remove(key);
        }
    }

    /** Test hook: true makes a presented video end dismissed, without a reward. */
    public static void setVideoDismissed(boolean dismissed) {
        videoDismissed = dismissed;
    }
}
