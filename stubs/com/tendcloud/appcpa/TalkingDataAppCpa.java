/*
 * Stand-in for the TalkingData ad-tracking SDK (com.tendcloud.appcpa.TalkingDataAppCpa): no
 * tracking service here; after init the calls are logged.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Only the event name and a few arguments reach the log here; category, item name, unit price and
 * pay type are ignored, unlike TalkingData, which reports them.
 */
public class TalkingDataAppCpa {
    private static String appId;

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

    private static void record(String event) {
        if (appId == null) {
            return;
        }
        Log.d("TalkingDataAppCpa", event);
    }
}
