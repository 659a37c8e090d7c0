package com.elvezo.dailystyle.buyer.app;

/**
 * Account keys of the third-party services (placeholders, as the other SDK ids in the sources).
 */
public class AppConfig {

    public static String Umeng_AppKey() {
        return "YOUR_UMENG_APP_KEY";
    }

    public static String Share_AppKey() {
        return "YOUR_SHARESDK_APP_KEY";
    }

    /**
     * IMHelp initialises the IM SDK and gets every kit with this key.
     */
    public static String IM_AppKey() {
        return "YOUR_OPENIM_APP_KEY";
    }

    /** The customer-service account that IMHelp.openServer chats with. */
    public static String IM_ServiceAccount() {
        return "service";
    }

    /**
     * Goes with WeiXin_AppSecret into the token request of GetWeiXinInfoApi.
     */
    public static String WeiXin_AppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String WeiXin_AppSecret() {
        return "YOUR_WECHAT_APP_SECRET";
    }
}
