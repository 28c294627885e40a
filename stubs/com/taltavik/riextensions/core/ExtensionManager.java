package com.taltavik.riextensions.core;

/**
 * Stand-in for the outside SDK's start-up: there are no services to start, so it only prints.
 */
public class ExtensionManager {

    public static void start() {
        System.out.println("[extensions stand-in] started");
    }
}
