/*
 * Drives third-party sign-in and account linking through ShareSDK, plus login and registration
 * with a username and code, against the app's REST APIs. The to*Login and to*Bind methods show a
 * loading indicator, reset the chosen platform's authorization and request the user profile.
 * LoginListener or BindListener then receives the ShareSDK callbacks, turns the profile map into a
 * platform-specific API object and sends it through ApiHelper.callApi. Successful results update
 * the shared AppContext session (for logins, also its socket object) and close the activity. A
 * login whose account is not found hands the platform and profile map to BindPhoneActivity, and
 * bindPhone accepts that same pair along with a phone number and code.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.auth.BindMobileApi;
import com.elvezo.dailystyle.buyer.api.auth.BindMobileQQApi;
import com.elvezo.dailystyle.buyer.api.auth.BindMobileSinaApi;
import com.elvezo.dailystyle.buyer.api.auth.BindQQApi;
import com.elvezo.dailystyle.buyer.api.auth.BindSinaApi;
import com.elvezo.dailystyle.buyer.api.auth.BindWxApi;
import com.elvezo.dailystyle.buyer.api.auth.ILoginApi;
import com.elvezo.dailystyle.buyer.api.auth.LoginApi;
import com.elvezo.dailystyle.buyer.api.auth.QQLoginApi;
import com.elvezo.dailystyle.buyer.api.auth.RegisterApi;
import com.elvezo.dailystyle.buyer.api.auth.SinaLoginApi;
import com.elvezo.dailystyle.buyer.api.auth.WxLoginApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.ui_auth.BindOtherActivity;
import com.elvezo.dailystyle.buyer.ui_auth.BindPhoneActivity;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.util.NetUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.SystemUtils;
import com.elvezo.foundation.util.ThreadUtils;

import java.util.HashMap;

public class AuthHelper {

    /**
     * Starts QQ sign-in through the QZone platform. The indicator shown here is hidden by
     * LoginListener in onCancel, in onError, or once the login API answers.
     */
    public static void toQQLogin(final BaseActivity context) {
        context.showLoading();

        Platform plat = ShareSDK.getPlatform(context, QZone.NAME);
        plat.setPlatformActionListener(new LoginListener(context));
        // removeAccount drops the platform's stored authorization before showUser(null), so each
        // call starts a fresh authorization and the listener gets the current account's profile
        // map in onComplete.
        plat.removeAccount();
        plat.showUser(null);
    }

    /**
     * Same sequence as toQQLogin for Sina Weibo; LoginListener reads the name and avatar_hd keys
     * from this platform's profile.
     */
    public static void toSinaLogin(final BaseActivity context) {
        context.showLoading();
        Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        plat.setPlatformActionListener(new LoginListener(context));
        plat.removeAccount();
        plat.showUser(null);
    }

    /**
     * Same sequence for WeChat. The login request uses only the unionid from the profile, and a
     * missing WeChat client ends in onError with its own toast.
     */
    public static void toWXLogin(final BaseActivity context) {
        context.showLoading();
        Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
        plat.setPlatformActionListener(new LoginListener(context));
        plat.removeAccount();
        plat.showUser(null);
    }

    // 绑定

    public static void toQQBind(final BaseActivity context) {
        // Links a QQ account to the signed-in user. The authorization sequence matches toQQLogin,
        // but BindListener sends a bind request instead of logging in.
        context.showLoading();

        Platform plat = ShareSDK.getPlatform(context, QZone.NAME);
        plat.setPlatformActionListener(new BindListener(context));
        plat.removeAccount();
        plat.showUser(null);
    }

    /**
     * Sina Weibo counterpart of toQQBind.
     */
    public static void toSinaBind(final BaseActivity context) {
        context.showLoading();
        Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        plat.setPlatformActionListener(new BindListener(context));
        plat.removeAccount();
        plat.showUser(null);
    }

    /**
     * WeChat counterpart of toQQBind.
     */
    public static void toWXBind(final BaseActivity context) {
        context.showLoading();
        Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
        plat.setPlatformActionListener(new BindListener(context));
        plat.removeAccount();
        plat.showUser(null);
    }

    /**
     * Picks the request by platform name. QQ and Sina send the phone, code, access token, openid
     * and profile fields, while WeChat sends profile fields and the unionid without the token.
     */
    public static void bindPhone(final BaseActivity context, String phone,
                                 String code, Platform platform, HashMap result) {
        String token = platform.getDb().getToken();
        BaseRestApi base = null;
        if (QZone.NAME.equals(platform.getName())) {
            BindMobileQQApi api = new BindMobileQQApi();
            api.mobile = phone;
            api.code = code;
            api.access_token = token;
            // Each profile value is built with "" + get, so a missing key becomes the text "null"
            // rather than a null field.
            api.nickname = "" + result.get("nickname");
            api.headimgurl = "" + result.get("figureurl_qq_2");
            api.openid = platform.getDb().getUserId();
            base = api;
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            BindMobileSinaApi api = new BindMobileSinaApi();
            api.mobile = phone;
            api.code = code;
            api.access_token = token;
            api.nickname = "" + result.get("name");
            api.headimgurl = "" + result.get("avatar_hd");
            api.openid = platform.getDb().getUserId();
            base = api;
        } else if (Wechat.NAME.equals(platform.getName())) {
            // Positional arguments: phone, code, then nickname, language, city, province, country
            // and headimgurl from the profile, an empty string, the unionid and two zeros.
            BindMobileApi api = new BindMobileApi(phone, code, ""
                    + result.get("nickname"), ""
                    + result.get("language"), ""
                    + result.get("city"), ""
                    + result.get("province"), ""
                    + result.get("country"), ""
                    + result.get("headimgurl"), "",
                "" + result.get("unionid"), 0, 0);
            base = api;
        }
        // The network check runs after the request is built. With no connection, only a toast is
        // shown and nothing is sent.
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            ToastManager.manager.show(R.string.network_not_connected);
            return;
        }
        // Shows the indicator with the login hint text; the callback hides it whatever the
        // outcome.
        context.showLoading(context.getString(R.string.str_login_hint));

        ApiHelper.callApi(base, new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                context.hideLoading();
                // Only when filterError returns true does the session update and the activity
                // close; otherwise the activity stays open.
                if (ApiHelper.filterError(baseRestApi)) {
                    AppContext.getInstance().onLogin(
                        ((ILoginApi) baseRestApi).getUser());
                    SystemUtils.hideInpuut(context);
                    // The socket session needs a user with a non-null aid. The aid and nickname
                    // are copied onto AppContext's socket object and login() is called. A null or
                    // empty nickname is then replaced by hopin followed by the aid, e.g. aid 42
                    // gives hopin42.
                    if(((ILoginApi) baseRestApi).getUser()!=null&&((ILoginApi) baseRestApi).getUser().aid != null) {
                        AppContext.getInstance().getSocketIo().aid = ((ILoginApi) baseRestApi).getUser().aid;
                        AppContext.getInstance().getSocketIo().nickName = ((ILoginApi) baseRestApi).getUser().nickname;
                        AppContext.getInstance().getSocketIo().login();
                        if(((ILoginApi) baseRestApi).getUser().nickname==null||((ILoginApi) baseRestApi).getUser().nickname.equals("")) {
                            AppContext.getInstance().getSocketIo().nickName="hopin"+((ILoginApi) baseRestApi).getUser().aid;
                        }
                    }
                    context.finish();
                }
            }
        });
    }

    /**
     * Logs in with a username and code. A missing network only shows a toast; otherwise the
     * LoginApi result is handled on the UI thread.
     */
    public static void doLogin(final BaseActivity activity, String username, String code) {
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            ToastManager.manager.show(R.string.network_not_connected);
            return;
        }

        activity.showLoading(activity.getString(R.string.str_login_hint));

        ApiHelper.callApi(new LoginApi(username, code), new ICallback1<LoginApi>() {
            @Override
            public void callback(final LoginApi loginApi) {
                activity.hideLoading();
                if (ApiHelper.filterError(loginApi)) {
                    // Posts the session update, activity start and finish to the UI thread,
                    // whatever thread delivers the callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppContext.getInstance().onLogin(loginApi);
                            // A first entry ("1") with no Weibo openid, QQ openid or unionid opens
                            // BindOtherActivity to offer linking. This activity still finishes
                            // afterwards.
                            if ("1".equals(loginApi.user_info.isfirstenter)
                                    && StringUtils.isEmpty(loginApi.user_info.weibo_openid)
                                    && StringUtils.isEmpty(loginApi.user_info.qq_openid)
                                    && StringUtils.isEmpty(loginApi.user_info.unionid)) {
                                BindOtherActivity.startActivity(activity, true);
                            }
                            // Starts the socket session the same way as bindPhone, including the
                            // hopin-plus-aid fallback for an empty nickname.
                            AppContext.getInstance().getSocketIo().aid = loginApi.user_info.aid;
                            AppContext.getInstance().getSocketIo().nickName = loginApi.user_info.nickname;
                            AppContext.getInstance().getSocketIo().login();
                            if(loginApi.user_info.nickname==null||loginApi.user_info.nickname.equals("")) {
                                AppContext.getInstance().getSocketIo().nickName="hopin"+loginApi.user_info.aid;
                            }
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as doLogin, but with RegisterApi. It passes getUser() to onLogin and does not
     * start the socket session.
     */
    public static void doRegister(final BaseActivity activity, String username, String code) {
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            ToastManager.manager.show(R.string.network_not_connected);
            return;
        }
        activity.showLoading(activity.getString(R.string.str_login_hint));

        ApiHelper.callApi(new RegisterApi(username, code),
            new ICallback1<RegisterApi>() {
                @Override
                public void callback(final RegisterApi loginApi) {
                    activity.hideLoading();
                    if (ApiHelper.filterError(loginApi)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppContext.getInstance().onLogin(
                                    loginApi.getUser());
                                if ("1".equals(loginApi.user_info.isfirstenter)
                                        && StringUtils.isEmpty(loginApi.user_info.weibo_openid)
                                        && StringUtils.isEmpty(loginApi.user_info.qq_openid)
                                        && StringUtils.isEmpty(loginApi.user_info.unionid)) {
                                    BindOtherActivity.startActivity(activity, true);
                                }
                                activity.finish();
                            }
                        });
                    }
                }
            });
    }

    /**
     * Receives ShareSDK authorization callbacks for the login flow. context is the activity whose
     * indicator it hides and which it finishes. BindListener reuses its constructor, field,
     * onError and onCancel.
     */
    static class LoginListener implements PlatformActionListener {
        public BaseActivity context;

        public LoginListener(BaseActivity context) {
            this.context = context;
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> result) {
            // QQ and Sina logins send the openid (the platform's user id), nickname, token and
            // avatar URL, each read from different profile keys; WeChat logins send only the
            // unionid.
            String token = plat.getDb().getToken();
            if (QZone.NAME.equals(plat.getName())) {
                QQLoginApi api = new QQLoginApi(plat.getDb().getUserId(),
                    "" + result.get("nickname"),
                    token, "" + result.get("figureurl_qq_2"));
                onSuccess(plat, api, result);
            } else if (SinaWeibo.NAME.equals(plat.getName())) {
                SinaLoginApi api = new SinaLoginApi(plat.getDb().getUserId(),
                    "" + result.get("name"),
                    token, "" + result.get("avatar_hd"));
                onSuccess(plat, api, result);

            } else if (Wechat.NAME.equals(plat.getName())) {
                WxLoginApi api = new WxLoginApi("" + result.get("unionid"));
                onSuccess(plat, api, result);
            }
        }

        @Override
        public void onError(Platform plat, int action, final Throwable e) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.hideLoading();
                    e.printStackTrace();
                    if (e instanceof WechatClientNotExistException) {
                        Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_LONG)
                            .show();
                    } else {
                        Toast.makeText(context, "授权出了一点问题,稍后再试",
                            Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        @Override
        public void onCancel(Platform plat, int action) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.hideLoading();
                }
            });
        }

        /**
         * RestApi_AccountNotFound is checked before filterError. An unknown account therefore goes
         * to the phone-binding screen with the platform and profile, instead of being handled as
         * an error.
         */
        public void onSuccess(final Platform plat, final BaseRestApi bindApi, final HashMap<String, Object> result) {
            ApiHelper.callApi(bindApi, new ICallback1<BaseRestApi>() {
                @Override
                public void callback(BaseRestApi baseRestApi) {
                    context.hideLoading();
                    if (baseRestApi.code == RestApiCode.RestApi_AccountNotFound) {
                        // 跳到绑定手机页面
                        BindPhoneActivity.startActivity(context, plat, result);
                    } else if (ApiHelper.filterError(baseRestApi)) {
                        User user = ((ILoginApi) baseRestApi).getUser();
                        AppContext.getInstance().onLogin(user);
                        // A first entry with no linked third-party ids opens BindOtherActivity and
                        // finishes without starting the socket session. Other users get the socket
                        // login described in bindPhone before the activity finishes.
                        if ("1".equals(user.isfirstenter)
                                && StringUtils.isEmpty(user.weibo_openid)
                                && StringUtils.isEmpty(user.qq_openid)
                                && StringUtils.isEmpty(user.unionid)) {
                            BindOtherActivity.startActivity(context, true);
                            context.finish();
                        } else {
                            if(user!=null&&user.aid != null) {
                                AppContext.getInstance().getSocketIo().aid = ((ILoginApi) baseRestApi).getUser().aid;
                                AppContext.getInstance().getSocketIo().nickName = ((ILoginApi) baseRestApi).getUser().nickname;
                                AppContext.getInstance().getSocketIo().login();
                                if(((ILoginApi) baseRestApi).getUser().nickname==null||((ILoginApi) baseRestApi).getUser().nickname.equals("")) {
                                    AppContext.getInstance().getSocketIo().nickName="hopin"+((ILoginApi) baseRestApi).getUser().aid;
                                }
                            }
                            context.finish();
                        }
                    }
                }
            });
        }

    }

    /**
     * Links the authorized account to the user already signed in. It replaces onComplete with bind
     * requests and adds a two-argument onSuccess; onError and onCancel come from LoginListener.
     */
    static class BindListener extends LoginListener {

        public BindListener(BaseActivity context) {
            super(context);
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> result) {
            String token = plat.getDb().getToken();
            if (QZone.NAME.equals(plat.getName())) {
                BindQQApi api = new BindQQApi();
                // QQ and Sina bind requests carry the mobile from the stored user info, together
                // with the token, openid and profile fields.
                api.mobile = AppContext.getInstance().userPref().getUserInfo().mobile;
                api.access_token = token;
                api.nickname = "" + result.get("nickname");
                api.headimgurl = "" + result.get("figureurl_qq_2");
                api.openid = plat.getDb().getUserId();
                onSuccess(plat, api);
            } else if (SinaWeibo.NAME.equals(plat.getName())) {
                BindSinaApi api = new BindSinaApi();
                api.mobile = AppContext.getInstance().userPref().getUserInfo().mobile;
                api.access_token = token;
                api.nickname = "" + result.get("name");
                api.headimgurl = "" + result.get("avatar_hd");
                api.openid = plat.getDb().getUserId();
                onSuccess(plat, api);

            } else if (Wechat.NAME.equals(plat.getName())) {
                // Positional arguments: nickname, language, city, province, country, headimgurl,
                // an empty string, unionid, the profile's openid and two zeros. Unlike the QQ and
                // Sina bind requests, no token is sent.
                BindWxApi api = new BindWxApi(""
                    + result.get("nickname"), ""
                    + result.get("language"), ""
                    + result.get("city"), ""
                    + result.get("province"), ""
                    + result.get("country"), ""
                    + result.get("headimgurl"), "",
                    "" + result.get("unionid"), ""
                    + result.get("openid"), 0, 0);
                onSuccess(plat, api);
            }
        }

        /**
         * An overload, not an override, of the three-argument onSuccess. A successful bind only
         * saves the returned user into the stored user info and finishes. It never calls onLogin,
         * touches the socket or checks for account-not-found.
         */
        public void onSuccess(Platform plat, BaseRestApi bindApi) {
            ApiHelper.callApi(bindApi, new ICallback1<BaseRestApi>() {
                @Override
                public void callback(BaseRestApi baseRestApi) {
                    context.hideLoading();
                    if (ApiHelper.filterError(baseRestApi)) {
                        User user = ((ILoginApi) baseRestApi).getUser();
                        AppContext.getInstance().userPref().saveUserInfo(user);
                        context.finish();
                    }
                }
            });
        }
    }

}
