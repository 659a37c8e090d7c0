/*
 * Stand-in for TalkingData's ShoppingCart (com.tendcloud.appcpa.ShoppingCart): a cart the app fills; no tracking service here.
 */
package com.tendcloud.appcpa;

public class ShoppingCart {

    public static ShoppingCart createShoppingCart() {
        return new ShoppingCart();
    }

    public ShoppingCart addItem(String itemId, String category, String name, int unitPrice, int amount) {
        return this;
    }
}
