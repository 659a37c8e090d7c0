/*
 * Stand-in for the TalkingData ad-tracking SDK (com.tendcloud.appcpa.TalkingDataAppCpa): no
 * tracking service here; after init the calls are kept in memory (recentEvents) and logged.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {
    private static String appId;
    private static final List<String> events = new ArrayList<String>();

    public static void init(Context context, String id, String channel) {
        appId = id;
        record("init:" + channel);
    }

    public static void onRegister(String accountId) {
        record("register:" + accountId);
    }

    public static void onLogin(String accountId) {
        record("login:" + accountId);
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
        record("viewItem:" + itemId);
    }

    public static void onAddItemToShoppingCart(String itemId, String category, String name, int unitPrice, int amount) {
        record("addItem:" + itemId + "x" + amount);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        record("placeOrder:" + accountId);
    }

    public static void onOrderPaySucc(String accountId, String orderId, int amount, String currencyType, String payType) {
        record("orderPaySucc:" + accountId + ":" + orderId + ":" + amount + currencyType);
    }

    public static synchronized List<String> recentEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event) {
        if (appId == null) {
            return;
        }
        events.add(event);
        Log.d("TalkingDataAppCpa", event);
    }
}
