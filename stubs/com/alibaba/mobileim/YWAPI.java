/*
 * Stand-in for the Alibaba IM (OpenIM) SDK entry (com.alibaba.mobileim.YWAPI): there is no IM
 * server here; init keeps the app key and getIMKitInstance hands out one kit per user id.
 */
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static Application application;
    private static String appKey;
    private static final Map<String, YWIMKit> kits = new HashMap<String, YWIMKit>();

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String key) {
        if (application == null) {
            throw new IllegalStateException("YWAPI.init not called");
        }
        YWIMKit kit = kits.get(userId);
        if (kit == null) {
            kit = new YWIMKit(application, userId, key != null ? key : appKey);
            kits.put(userId, kit);
        }
        return kit;
    }
}
