/*
 * Runs REST and WeChat API objects off the UI thread and reports results back on it. Each public
 * entry point makes blocking call(false) requests on a worker thread through ThreadUtils, checks
 * each response with filterError, and hands the outcome to a delegate through a private success or
 * failure helper that posts to the UI thread, so delegates run there. filterError is the shared
 * check: it returns true only for a successful call and, for most other outcomes, posts a toast
 * explaining the problem. Every failure-helper call in this file passes showToast as false, so the
 * toast from filterError is the only one the user sees.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.api.auth.BindWxApi;
import com.elvezo.dailystyle.buyer.api.auth.LoginApi;
import com.elvezo.dailystyle.buyer.api.auth.WxLoginApi;
import com.elvezo.dailystyle.buyer.api.upload.UploadPicApi;
import com.elvezo.dailystyle.buyer.api.users.SetUserHeadApi;
import com.elvezo.dailystyle.buyer.api.weixin.BaseWeiXinRestApi;
import com.elvezo.dailystyle.buyer.api.weixin.GetWeiXinInfoApi;
import com.elvezo.dailystyle.buyer.api.weixin.GetWeiXinUrserInfoApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.enums.RestApiCode;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.util.ThreadUtils;

import org.droidparts.util.Strings;

public class ApiHelper {
    /**
     * Runs apiObject.call(false) on a worker thread, then hands the same object to callback on the
     * UI thread whatever the outcome; no filterError check is made, so the callback must inspect
     * the result itself.
     */
    public static <T extends BaseRestApi> void callApi(final T apiObject,
                                                       final ICallback1<T> callback) {

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                apiObject.call(false);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        callback.callback(apiObject);
                    }
                });
            }
        });

    }


    /**
     * Callback for getHostSuccess and getHostFailure; success is the only value passed.
     */
    public interface getHostDelegate {
        void done(boolean success);
    }

    /**
     * Posts done(true) to the UI thread; getHostFailure below does the same with false.
     */
    private static void getHostSuccess(final getHostDelegate delegate) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                delegate.done(true);
            }
        });
    }

    private static void getHostFailure(final getHostDelegate delegate) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                delegate.done(false);
            }
        });
    }


    public interface LoginDelegate {
        void done(boolean success, LoginApi loginApi);
    }

    /**
     * The success helpers each pass the finished API object, so the delegate can read its response
     * fields.
     */
    private static void loginSuccess(final LoginApi loginApi,
                                     final LoginDelegate delegate) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                delegate.done(true, loginApi);
            }
        });
    }

    public interface WxLoginDelegate {
        void done(boolean success, WxLoginApi loginApi);
    }

    private static void wxloginSuccess(final WxLoginApi loginApi,
                                       final WxLoginDelegate delegate) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                delegate.done(true, loginApi);
            }
        });
    }

    /**
     * Used by updateUserAvator; on success it gets the SetUserHeadApi, on failure null.
     */
    public interface setUserAvatorDelegate {
        void done(boolean success, SetUserHeadApi setUserHeadApi);
    }

    private static void setUserHeadSuccess(final SetUserHeadApi setUserHeadApi,
                                           final setUserAvatorDelegate delegate) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                delegate.done(true, setUserHeadApi);
            }
        });
    }

    /**
     * Callback type for wxBindSuccess and wxBindFailure, whose failure path forwards the BindWxApi
     * it is given, which may be null.
     */
    public interface WxBindinDelegate {
        void done(boolean success, BindWxApi loginApi);
    }

    private static void wxBindSuccess(final BindWxApi bindWxApi,
                                      final WxBindinDelegate delegate) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                delegate.done(true, bindWxApi);
            }
        });
    }

    /**
     * Passes a null LoginApi, so the delegate gets no response data on failure; the toast, if any,
     * is shown after the delegate returns and only when showToast is true.
     */
    private static void loginFailure(final LoginDelegate delegate,
                                     final boolean showToast) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                delegate.done(false, null);
                if (showToast) {
                    ToastManager.manager.show("登录失败");
                }
            }
        });
    }

    /**
     * Unlike loginFailure, forwards the WxLoginApi it is given, which is null when a WeChat step
     * failed before the server login was tried.
     */
    private static void wxloginFailure(final WxLoginDelegate delegate,
                                       final boolean showToast, final WxLoginApi wxLoginApi) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                delegate.done(false, wxLoginApi);
                if (showToast) {
                    ToastManager.manager.show("登录失败");
                }
            }
        });
    }

    private static void setUserHeadFailure(final setUserAvatorDelegate delegate,
                                           final boolean showToast) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                delegate.done(false, null);
                if (showToast) {
                    ToastManager.manager.show("设置失败");
                }
            }
        });
    }

    private static void wxBindFailure(final WxBindinDelegate delegate,
                                      final boolean showToast, final BindWxApi wxLoginApi) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                delegate.done(false, wxLoginApi);
                if (showToast) {
                    ToastManager.manager.show("绑定失败");
                }
            }
        });
    }


    /**
     * Two dependent requests: upload the image file at userAvatorPath, then set it as the user's
     * head image using the filename the upload returned; a failed upload skips the second call,
     * and either failure reports done(false, null).
     */
    public static void updateUserAvator(final String userAvatorPath,
                                        final setUserAvatorDelegate delegate) {

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                UploadPicApi uploadPicApi = UploadPicApi
                        .uploadApiForAvatar(userAvatorPath);
                uploadPicApi.call(false);
                if (!ApiHelper.filterError(uploadPicApi)) {
                    ApiHelper.setUserHeadFailure(delegate, false);

                } else {
                    SetUserHeadApi setUserHeadApi = new SetUserHeadApi(
                            uploadPicApi.filename);
                    setUserHeadApi.call(false);
                    if (!ApiHelper.filterError(setUserHeadApi)) {
                        ApiHelper.setUserHeadFailure(delegate, false);
                    } else {
                        ApiHelper.setUserHeadSuccess(setUserHeadApi, delegate);
                    }
                }


            }
        });

    }

    /**
     * LoginApi sends username and code; the delegate receives the LoginApi only on success.
     */
    public static void login(final String username, final String code, final LoginDelegate delegate) {

        ThreadUtils.runOnWorkThread(new Runnable() {
            public void run() {
                final LoginApi loginApi = new LoginApi(username, code);
                loginApi.call(false);
                if (!ApiHelper.filterError(loginApi)) {
                    ApiHelper.loginFailure(delegate, false);

                } else {
                    ApiHelper.loginSuccess(loginApi, delegate);
                }


            }
        });

    }

    /**
     * With isAuto false, code goes through WeChat first: GetWeiXinInfoApi exchanges it for
     * access_token and openid, GetWeiXinUrserInfoApi fetches the profile, and that user's unionid
     * is sent to WxLoginApi. With isAuto true, code is passed to WxLoginApi directly.
     */
    public static void wxlogin(final boolean isAuto, final String code, final WxLoginDelegate delegate) {

        ThreadUtils.runOnWorkThread(new Runnable() {
            public void run() {
                WxLoginApi wxloginApi = null;
                if (!isAuto) {

                    GetWeiXinInfoApi getWeiXinInfoApi = new GetWeiXinInfoApi(code);
                    getWeiXinInfoApi.call(false);
                    if (!ApiHelper.filterError(getWeiXinInfoApi)) {

                        // Returns early with a null api, since no WxLoginApi has been created yet.
                        ApiHelper.wxloginFailure(delegate, false, null);
                        return;
                    }

                    // access_token and openid from the first response feed the profile request;
                    // they are read only after filterError confirmed success.
                    GetWeiXinUrserInfoApi getWeiXinUrserInfoApi = new GetWeiXinUrserInfoApi(getWeiXinInfoApi.access_token, getWeiXinInfoApi.openid);
                    getWeiXinUrserInfoApi.call(false);
                    if (!ApiHelper.filterError(getWeiXinUrserInfoApi)) {

                        ApiHelper.wxloginFailure(delegate, false, null);
                        return;
                    }
                    User user = getWeiXinUrserInfoApi.user_info;
                    // The WeChat profile is written to tempPref before the server login, so it
                    // stays stored even when WxLoginApi fails.
                    AppContext.getInstance().tempPref().saveUserInfo(user);
                    wxloginApi = new WxLoginApi(user.unionid);
                } else {
                    wxloginApi = new WxLoginApi(code);
                }

                wxloginApi.call(false);
                if (!ApiHelper.filterError(wxloginApi)) {
                    // Here the failed WxLoginApi is forwarded so the delegate can inspect it.
                    ApiHelper.wxloginFailure(delegate, false, wxloginApi);
                } else {
                    ApiHelper.wxloginSuccess(wxloginApi, delegate);
                }
            }
        });

    }

    public static void bindwx(final String code, final WxBindinDelegate delegate) {
    }


    /**
     * Passes no override text, so a failure toast falls back to the response msg.
     */
    public static boolean filterError(final BaseRestApi apiObject) {
        return filterError(apiObject, null);
    }

    /**
     * Same as above for BaseWeiXinRestApi responses, so an empty msg leads to the fixed fallback
     * text.
     */
    public static boolean filterError(final BaseWeiXinRestApi apiObject) {
        return filterError(apiObject, null);
    }

    /**
     * Checks run in a fixed order: a timeout shows a timeout toast; a cancelled call returns false
     * silently; an exception shows a generic error toast; otherwise isSuccessed decides. A failed
     * response with code RestApi_UnCompatible stays silent, RestApi_InvalidToken shows a fixed
     * prompt to log in again, and any other code shows message if non-empty, else apiObject.msg.
     * Toasts are posted to the UI thread because this method is called from worker threads here;
     * it returns false in every case except success.
     */
    public static boolean filterError(final BaseRestApi apiObject, final String message) {

        boolean valid = false;
        if (apiObject.isTimeout()) {
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastManager.manager.show(R.string.api_timeout);
                }
            });

        } else if (!apiObject.isCancelled()) {

            if (apiObject.exception() != null) {

                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        ToastManager.manager.show(R.string.api_error);
                    }
                });

            } else {

                if (apiObject.isSuccessed()) {

                    valid = true;
                } else {

                    // RestApi_UnCompatible gets no toast here; the caller only sees false.
                    if (apiObject.code != RestApiCode.RestApi_UnCompatible) {
                        if (apiObject.code == RestApiCode.RestApi_InvalidToken) {
                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastManager.manager.show("请重新登录");
                                }
                            });
                        } else {
                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    ToastManager.manager
                                            .show(Strings
                                                    .isNotEmpty(message) ? message
                                                    : apiObject.msg);
                                }
                            });
                        }

                    }
                }
            }
        }

        return valid;
    }

    /**
     * WeChat variant: no invalid-token case, and when both message and msg are empty the toast
     * text is "失败".
     */
    public static boolean filterError(final BaseWeiXinRestApi apiObject, final String message) {

        // Same order of checks as the BaseRestApi version above; it returns true only when
        // isSuccessed is true.
        boolean valid = false;
        if (apiObject.isTimeout()) {
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastManager.manager.show(R.string.api_timeout);
                }
            });

        } else if (!apiObject.isCancelled()) {

            if (apiObject.exception() != null) {

                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        ToastManager.manager.show(R.string.api_error);
                    }
                });

            } else {

                if (apiObject.isSuccessed()) {

                    valid = true;
                } else {

                    if (apiObject.code != RestApiCode.RestApi_UnCompatible) {
                        ThreadUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                ToastManager.manager
                                        .show(Strings
                                                .isNotEmpty(message) ? message
                                                : Strings
                                                .isNotEmpty(apiObject.msg) ? apiObject.msg : "失败");
                            }
                        });
                    }
                }
            }
        }

        return valid;
    }
}
