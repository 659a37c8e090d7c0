/*
 * Public string constants for the Alipay partner ID and seller account.
 */
package com.elvezo.foundation.alipay;

public class Keys {
    // 合作商户ID
    public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    // 商户收款账号
    public static final String DEFAULT_SELLER = "seller@shop.example";
}
