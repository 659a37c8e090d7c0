/*
 * Stand-in for the Alibaba IM (OpenIM) SDK entry (com.alibaba.mobileim.YWAPI): there is no IM
 * server here; getIMKitInstance hands out one kit per user id once init is called.
 */
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static Application application;
    private static final Map<String, YWIMKit> kits = new HashMap<String, YWIMKit>();

    /**
     * The key is ignored here, unlike the SDK.
     */
    public static void init(Application app, String key) {
        application = app;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String key) {
        if (application == null) {
            throw new IllegalStateException("YWAPI.init not called");
        }
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(application, userId);
            kits.put(userId, kit);
        }
        return kit;
    }
}
