package com.taltavik.riextensions.playgames;

/**
 * Stand-in for the outside Play Games connection: there is no service, so it prints and reports success.
 */
public class PlayGamesServices {

    // the status code of a connection attempt that did not fail
    private static final int STATUS_OK = 0;

    public static int connect() {
        System.out.println("[play games stand-in] connect");
        return STATUS_OK;
    }
}
