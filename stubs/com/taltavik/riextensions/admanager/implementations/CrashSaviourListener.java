package com.taltavik.riextensions.admanager.implementations;

/**
 * Stand-in for the outside SDK's crash-flag listener interface.
 */
public interface CrashSaviourListener {

    void reloadFeatureFlags();
}
