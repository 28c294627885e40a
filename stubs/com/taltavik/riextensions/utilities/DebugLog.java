package com.taltavik.riextensions.utilities;

/**
 * Stand-in for the outside SDK's debug log: prints to the console.
 */
public class DebugLog {

    public static void log(String message) {
        System.out.println("[debug] " + message);
    }
}
