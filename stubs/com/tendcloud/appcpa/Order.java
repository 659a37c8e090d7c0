/*
 * Stand-in for TalkingData's Order (com.tendcloud.appcpa.Order): an order id, total and items.
 */
package com.tendcloud.appcpa;

import java.util.ArrayList;
import java.util.List;

public class Order {
    private final String orderId;
    private final int total;
    private final String currencyType;
    private final List<String> items = new ArrayList<String>();

    private Order(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    public Order addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add(itemId + "x" + amount);
        return this;
    }

    public String getOrderId() {
        return orderId;
    }
}
