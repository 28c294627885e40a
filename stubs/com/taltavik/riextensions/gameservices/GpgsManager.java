package com.taltavik.riextensions.gameservices;

/**
 * Stand-in for the outside Play Games manager: keeps the sign-in state and prints what it is asked.
 */
public class GpgsManager {

    private static volatile boolean signedIn;
    /** The last request that would open a Play Games view; read by tests. */
    public static String lastRequest;

    public static boolean isSignedIn() {
        return signedIn;
    }

    public static void signIn() {
        System.out.println("[play games stand-in] sign in");
        signedIn = true;
    }

    public static void signOut() {
        System.out.println("[play games stand-in] sign out");
        signedIn = false;
    }

    public static void showAchievements() {
        lastRequest = "achievements";
        System.out.println("[play games stand-in] show achievements");
    }
}
