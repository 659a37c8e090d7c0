/*
 * Static wrapper that reports app events to TalkingDataAppCpa: registration, login, item views,
 * cart additions, placed orders and paid orders. init passes the context and the fixed app and
 * channel ids to the SDK. Each other method forwards its arguments unchanged. The exceptions are
 * the cart method, which also records the item in a ShoppingCart, and the payment method, which
 * adds the current account id.
 */
package com.elvezo.logic;

import android.content.Context;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.ShoppingCart;
import com.tendcloud.appcpa.TalkingDataAppCpa;

/**
 * 广告跟踪系统
 */
public class AdTracking {

    public static final String appid = "YOUR_TALKINGDATA_APP_ID";
    public static final String channelid = "GooglePlay";


    /**
     * Passes the context together with the appid and channelid constants to the SDK.
     */
    public static void init(Context context) {
            TalkingDataAppCpa.init(context, appid, channelid);
    }

    public static void onRegister(String accountID) {
        TalkingDataAppCpa.onRegister(accountID);
    }

    // 登录
    public static void login(String accountID) {
        TalkingDataAppCpa.onLogin(accountID);
    }

    /**
     * 浏览物料
     */
    public static void onViewItem(String itemid, String category, String name, int unitPrice) {
        TalkingDataAppCpa.onViewItem(itemid, category, name, unitPrice);
    }

    /**
     * @param quantity 加入购物车数量
     */
    public static void onAddItemToShoppingCart(String itemid, String category, String name, int unitPrice, int quantity) {
        ShoppingCart.createShoppingCart();

        // Records the item in a cart obtained from createShoppingCart, then reports the same item
        // and quantity as an add-to-cart event.
        ShoppingCart.createShoppingCart().addItem(itemid, category, name, unitPrice, quantity);
        TalkingDataAppCpa.onAddItemToShoppingCart(itemid, category, name, unitPrice, quantity);
    }

    /**
     * 浏览购物车
     */
    public static void onViewShoppingCart(ShoppingCart shoppingCart) {
    }

    /**
     * 下单时调用。
     */
    public static void onPlaceOrder(String accountid, Order order) {
        TalkingDataAppCpa.onPlaceOrder(accountid, order);
    }

    /**
     * 订单支付成功
     */
    public static void onOrderPaySucc(String orderid, int amount, String currencyType, String paymentType) {
        // The account id is not a parameter; it is read at call time from the aid of the user info
        // stored in AppContext's user preferences.
        TalkingDataAppCpa.onOrderPaySucc(AppContext.getInstance().userPref().getUserInfo().aid,orderid, amount, currencyType, paymentType);
    }
}
