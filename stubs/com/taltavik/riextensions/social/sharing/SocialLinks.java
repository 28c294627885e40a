package com.taltavik.riextensions.social.sharing;

/**
 * Stand-in for the outside SDK's social links: prints which page was asked for and opens nothing.
 */
public class SocialLinks {

    /** The last page asked for; read by tests. */
    public static String lastRequest;

    public static void openFacebook() {
        open("facebook");
    }

    public static void openTwitter() {
        open("twitter");
    }

    public static void openGooglePlus() {
        open("googleplus");
    }

    private static void open(String page) {
        lastRequest = page;
        System.out.println("[social stand-in] open " + page);
    }
}
