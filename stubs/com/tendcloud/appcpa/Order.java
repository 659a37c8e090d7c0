/*
 * Stand-in for TalkingData's Order (com.tendcloud.appcpa.Order): the order type that
 * TalkingDataAppCpa.onPlaceOrder takes; the app's code builds none.
 */
package com.tendcloud.appcpa;

public class Order {
}
