package com.taltavik.riextensions.utilities;

/**
 * Stand-in for the outside SDK's utilities: no crash flags set, no known region, the build's version.
 */
public class Utility {

    private static final String VERSION_NAME = "1.0";
    // the number of crash flags the game reads
    private static final int CRASH_FLAG_COUNT = 17;

    public static boolean[] getCrashFlags() {
        return new boolean[CRASH_FLAG_COUNT];
    }

    /** No locating service here, so the region is unknown. */
    public static String getRegionCode() {
        return "";
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
