package com.taltavik.platform;

/**
 * What the platform offers the game.
 */
public class PlatformSupport {

    /**
     * The ad service (the stand-in in stubs/) is always present on this platform.
     */
    public static boolean adsAvailable() {
        return true;
    }
}
