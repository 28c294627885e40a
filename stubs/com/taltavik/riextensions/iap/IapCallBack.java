package com.taltavik.riextensions.iap;

/**
 * Stand-in for the outside billing SDK's purchase callback type; the game only passes it on.
 */
public interface IapCallBack {
}
