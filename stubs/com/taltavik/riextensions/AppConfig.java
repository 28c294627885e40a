package com.taltavik.riextensions;

/**
 * Stand-in for the outside SDK's remote config state: 0, no remote config was fetched.
 */
public class AppConfig {

    public static int remoteConfigState;
}
