/*
 * Stand-in for TalkingData's ShoppingCart (com.tendcloud.appcpa.ShoppingCart): a list of items.
 */
package com.tendcloud.appcpa;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart {
    private final List<String> items = new ArrayList<String>();

    public static ShoppingCart createShoppingCart() {
        return new ShoppingCart();
    }

    public ShoppingCart addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add(itemId + "x" + amount);
        return this;
    }
}
