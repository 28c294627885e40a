package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.EventData;

/**
 * Stand-in for the outside ad SDK's listener interface: the callbacks the ad stand-ins make to the game.
 */
public interface AdEventListener {

    void onAdShown();

    void onAdReturn();

    void grantVideoReward();

    void onVideoDismissed();

    void forwardAdEvent(String message);

    void forwardAdFailure(String message);

    void dispatchAdMessage(EventData msg);

    void onAdSessionEnd();
}
