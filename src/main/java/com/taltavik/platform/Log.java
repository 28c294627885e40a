/*
 * Sends game messages to the libGDX log under the tag Game, falling back to System.out while no
 * application exists.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/**
 * Game logging through the libGDX application log (System.out when no application runs).
 */
public class Log {
    private static final String TAG = "Game";

    /**
     * Bit mask of the levels that print(String, short) lets through.
     */
    public static int logLevel;

    public static void print(String message) {
        if (Gdx.app != null) {
            Gdx.app.log(TAG, message);
        } else {
            System.out.println(TAG + ": " + message);
        }
    }

    public static void print(String message, short level) {
        // The level is tested as a bit mask; e.g. logLevel 5 lets levels 1 and 4 through but not
        // 2, and the default 0 lets none.
        if ((logLevel & level) != 0) {
            print(message);
        }
    }

    public static void debug(String message) {
        if (Gdx.app != null) {
            // With no application the message is dropped; libGDX also prints it only at its debug
            // log level.
            Gdx.app.debug(TAG, message);
        }
    }

    public static void printException(String tag, Throwable t) {
        if (Gdx.app != null) {
            Gdx.app.error(tag, String.valueOf(t), t);
        } else {
            System.out.println(tag + ": " + t);
            t.printStackTrace(System.out);
        }
    }
}
