/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (the served 7.5.4/8.0.0 lack setAppkey):
 * holds the app key; MobclickAgent records nothing until a key is set.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    private static String appkey;

    public static void setAppkey(String key) {
        appkey = key;
    }

    public static String getAppkey() {
        return appkey;
    }
}
