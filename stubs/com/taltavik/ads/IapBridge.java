package com.taltavik.ads;

import com.taltavik.riextensions.iap.IapCallBack;

/**
 * Stand-in for the outside SDK's purchase-code bridge: there is no server to ask, so it only prints.
 */
public class IapBridge {

    public static void getPurchaseCode(IapCallBack cb) {
        System.out.println("[billing stand-in] purchase code asked");
    }
}
