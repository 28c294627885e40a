/*
 * A static holder for the host-provided input manager; instance stays null until the host sets it.
 */
package com.taltavik.platform;

/**
 * App-wide context set up by the host.
 */
public class AppContext {
    public static AppContext instance;

    public InputManager controllerManager;
}
