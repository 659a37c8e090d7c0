/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the served versions
 * cannot be used here, so events are only kept in memory (recentEvents) and written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final int MAX_EVENTS = 200;
    private static final List<String> events = new ArrayList<String>();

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

    /** The events recorded so far, oldest first (at most the last 200). */
    public static synchronized List<String> recentEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event) {
        if (AnalyticsConfig.getAppkey() == null) {
            return;
        }
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
        Log.d(TAG, event);
    }
}
