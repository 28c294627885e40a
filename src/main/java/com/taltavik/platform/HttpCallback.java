/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package com.taltavik.platform;

/**
 * Receives the answer of DialogManager.sendRequest; null means the request failed.
 */
public interface HttpCallback {

    void onResponse(String response);
}
