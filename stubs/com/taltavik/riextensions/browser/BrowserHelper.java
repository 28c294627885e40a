package com.taltavik.riextensions.browser;

/**
 * Stand-in for the outside SDK's browser helper: prints the address and launches no browser.
 */
public class BrowserHelper {

    /** The last address asked for; read by tests. */
    public static String lastRequest;

    public static void openUrl(String url, boolean inApp) {
        lastRequest = url;
        System.out.println("[browser stand-in] open " + url + (inApp ? " (in app)" : ""));
    }
}
