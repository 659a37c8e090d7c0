/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the served versions
 * cannot be used here, so events are only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call becomes a single debug log line here, whereas Umeng itself collects these events and
 * uploads them to its servers.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + ":" + map);
    }

    public static void onResume(Context context) {
        record("resume:" + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        record("pause:" + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void onPageStart(String page) {
        record("pageStart:" + page);
    }

    private static void record(String event) {
        if (AnalyticsConfig.getAppkey() == null) {
            return;
        }
        Log.d(TAG, event);
    }
}
