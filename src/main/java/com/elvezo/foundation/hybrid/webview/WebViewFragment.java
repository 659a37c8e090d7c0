/*
 * Hosts a Cordova web view for the page named by the subclass's getUrl. It stacks a loading
 * overlay and an error view over the web view, and wraps them in a pull-to-refresh container when
 * canRefresh allows. Page-start, page-finish and error messages from the Cordova interface switch
 * the overlay, the pull spinner and the error view, so showLoading and showRefreshLoading share
 * their flags with those handlers. Notifications from NotificationCenter are turned into
 * JavaScript calls through the observers map. Visibility changes send onShow and onHide events to
 * the page and record open and exit statistics. The nav bar's chat and share buttons send their
 * clicks back into onClick.
 */
package com.elvezo.foundation.hybrid.webview;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.statictics.PostStatictics;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.ShareHelper;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.base.fragment.BaseFragment;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.foundation.hybrid.webview.component.WebViewInterface;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.hybrid.webview.enhance.CordovaHelper;
import com.elvezo.foundation.hybrid.webview.enhance.WebView;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.JSONUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.LoadingDialog2;
import com.elvezo.view.ConfirmDialog;
import com.elvezo.view.SuperSwipeRefresh;
import com.elvezo.view.SuperSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.droidparts.util.AppUtils;
import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getUrl and may override canRefresh and the empty WebViewInterface hooks
 * such as setLeftButton, setWebViewTitle and setCallback.
 */
public abstract class WebViewFragment extends BaseFragment implements WebViewInterface, NotificationListener, View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener {

    protected CordovaWebView appView;
    public CordovaInterfaceImpl face;
    public LoadingDialog2 _loadingDialog;
    /**
     * Maps a notification key with the "_webview_" prefix to the name of a JavaScript function in
     * the page. addObserver fills it and onNotification reads it.
     */
    HashMap<String, String> observers = new HashMap<>();
    public View erroView;
    public SuperSwipeRefresh refresh;
    /**
     * Starts false, so the first resume sends no onShow. It is set true each time onHide is sent,
     * so a later visible resume tells the page it is showing again.
     */
    private boolean isReShow = false;
    public int refresh_state = 0;
    /**
     * True while the central loading overlay is shown; showLoading keeps it in step.
     */
    public boolean isMiddleRefreshShow = false;
    /**
     * True while the pull-to-refresh header spinner is on; it changes only when showRefreshLoading
     * actually toggles the refresh view.
     */
    public boolean isPullRefreshShow = false;

    /**
     * Both header views stay null when canRefresh returns false, because initRefresh never runs;
     * every use checks for null first.
     */
    protected AnimationDrawable pullDrawable;
    protected TextView pullText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Building the web view needs the activity, so it happens here. Registering the fragment
        // as active afterwards lets WebViewManager route calls to it.
        initWebView(savedInstanceState);
        WebViewManager.getInstance().setActiveWebView(this);
    }

    public void initWebView(Bundle savedInstanceState) {
        face = new CordovaInterfaceImpl(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                // The overlay appears only if no pull refresh is already spinning, so a pull
                // refresh does not show two spinners at once.
                if ("onPageStarted".equals(id)) {
                    if (appView.getView().getVisibility() == View.VISIBLE) {
                        if (refresh == null || !refresh.isRefreshing()) {
                            showLoading(true);
                        }
                    }
                }
                if ("onPageFinished".equals(id)) {
                    if (appView.getView().getVisibility() == View.VISIBLE) {
                        showLoading(false);
                        erroView.setVisibility(View.GONE);
                        ((WebView) appView.getView()).clearHistory();
                    }
                }
                // On a load error the blank page replaces the failed one and the error view covers
                // the area. onRefresh later sees the blank URL and reloads getUrl instead.
                if ("onReceivedError".equals(id)) {
                    appView.loadUrl(UrlHelper.blankHtml);
                    appView.getView().setVisibility(View.GONE);
                    erroView.setVisibility(View.VISIBLE);
                    showLoading(false);
                }
                // Every message id, handled here or not, is still passed on to the base Cordova
                // implementation.
                return super.onMessage(id, data);
            }

        };
        RelativeLayout lay = new RelativeLayout(getActivity());
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        try {
            // An exception while creating the Cordova view is only printed.
            appView = CordovaHelper.markCordovaWebView(getActivity(), savedInstanceState, face);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The error view is inflated with lay as its parent only for layout params and is added
        // later. Its clicks reach onClick, which falls through to onRefresh.
        erroView = getLayoutInflater().inflate(R.layout.webview_erro, lay, false);
        erroView.setOnClickListener(this);
        // RelativeLayout draws later children on top, so the order is web view, then loading
        // overlay, then error view uppermost.
        lay.addView(appView.getView());
        _loadingDialog = new LoadingDialog2(getActivity());
        lay.addView(_loadingDialog);
        lay.addView(erroView);
        // When refresh is allowed, lay goes inside the SuperSwipeRefresh, which is added to the
        // container. Otherwise lay is added to the container directly.
        if (canRefresh()) {
            initRefresh(lay);
        } else {
            _containerLayout.addView(lay);
        }
        showLoading(true);
        appView.loadUrlIntoView(getUrl(), true);
        // These fixed keys have no prefix. onNotification's second lookup still lets them reach a
        // page observer added with the same short key; for example, addObserver("onMsg", cb) is
        // reached by an "onMsg" notification.
        NotificationCenter.defaultCenter.addListener("updateToken", this);
        NotificationCenter.defaultCenter.addListener("AliPayResult", this);
        NotificationCenter.defaultCenter.addListener("WxPayResult", this);
        NotificationCenter.defaultCenter.addListener("add_collect", this);
        NotificationCenter.defaultCenter.addListener("onMsg", this);
    }

    /**
     * A visible fragment becomes the active web view and sends onShow if it was hidden before. A
     * hidden one sends onHide and marks itself for a later onShow. In both cases the chat icon is
     * refreshed.
     */
    public void customOnResume() {
        if (!isHidden()) {
            WebViewManager.getInstance().setActiveWebView(this);
            if (isReShow) {
                AppControl.dispatchEvent(appView, "onShow");
            }
        } else if (isHidden()) {
            AppControl.dispatchEvent(appView, "onHide");
            isReShow = true;
        }
        updateChatIcon();
    }

    /**
     * Works only when the nav bar and its chat image are visible and the user is logged in. An
     * unread count of 0 picks the plain advisory icon; any other count, such as 3, picks
     * icon_chat1.
     */
    private void updateChatIcon() {
        if (_navBar != null && _navBar.getVisibility() == View.VISIBLE && _navBar.mIvImage.getVisibility() == View.VISIBLE && AppContext.getInstance().isLogin()) {
            long count = IMHelp.getInstance().getUnReadCount();
            if (count == 0) {
                _navBar.mIvImage.setImageResource(R.mipmap.btn_advisory);
            } else {
                _navBar.mIvImage.setImageResource(R.drawable.icon_chat1);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        customOnResume();
        if (!hidden) {
            // Records an open statistic with the current URL. The log shows the queued event
            // count, or 0 when statictis2 or its events list is null.
            AppContext.getInstance().addStatistic("打开", getUrl());
            Log.e("批量打点统计", "增加页面打开打点，当前url:" + getUrl() + "/n+当前打点数量：" + (AppContext.getInstance().statictis2 != null && AppContext.getInstance().statictis2.events != null ? AppContext.getInstance().statictis2.events.size() : 0));
        } else {
            AppContext.getInstance().addStatistic("退出", getUrl());
            Log.e("批量打点统计", "增加页面退出打点，当前url:" + getUrl() + "/n+当前打点数量：" + (AppContext.getInstance().statictis2 != null && AppContext.getInstance().statictis2.events != null ? AppContext.getInstance().statictis2.events.size() : 0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment that is already hidden sent onHide in customOnResume, so only a visible one
        // sends it here.
        if (!isHidden()) {
            AppControl.dispatchEvent(appView, "onHide");
            isReShow = true;
        }
    }

    @Override
    public void addObserver(String key, String callback) {
        // Registers for the prefixed key and stores the callback under it. Adding the same key
        // again replaces the earlier callback in the map.
        NotificationCenter.defaultCenter.addListener("_webview_" + key, this);
        observers.put("_webview_" + key, callback);
    }

    @Override
    public void postMessage(String key, Object value) {
        // Posts under the prefixed key, so the message reaches callbacks registered through
        // addObserver.
        NotificationCenter.defaultCenter.postNotification("_webview_" + key, value);
    }

    //notification
    @Override
    public boolean onNotification(Notification notification) {
        // Looks up the key as given first, then with the prefix. This covers notifications posted
        // through postMessage and the fixed unprefixed keys alike.
        String js = observers.get(notification.key);
        if (Strings.isEmpty(js)) {
            js = observers.get("_webview_" + notification.key);
        }
        if (Strings.isNotEmpty(js)) {
            String params;
            // A null object gives an empty argument list. For example, a JSONObject {"code":0}
            // with callback onPay loads "javascript:onPay({"code":0});". Any other object is
            // serialised with JSONUtils.toJson.
            if (notification.object == null) {
                params = "";
            } else if (notification.object instanceof JSONObject) {
                params = ((JSONObject) notification.object).toString();
            } else {
                params = JSONUtils.toJson(notification.object);
            }
            appView.loadUrl("javascript:" + js + "(" + params + ");");
        }
        switch (notification.key) {
            case "onMsg":
                // The icon swap touches views, so it runs on the UI thread. It changes the icon
                // only while the chat image is visible.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (_navBar.mIvImage.getVisibility() == View.VISIBLE) {
                            _navBar.mIvImage.setImageResource(R.drawable.icon_chat1);
                        }
                    }
                });
                break;
        }
        return false;
    }

    @Override
    public JSONObject getParamString() {
        return new JSONObject();
    }

    @Override
    public boolean close() {
        return false;
    }


    @Override
    public void setLeftButton(String name, String callback) {

    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the view is destroyed, so no later notification injects
        // JavaScript into a destroyed view.
        NotificationCenter.defaultCenter.removeListener(this);
        WebViewManager.getInstance().removeWebView(this);
        appView.handleDestroy();
        super.onDestroy();
    }

    @Override
    public View getWebView() {
        // Returns null if either the Cordova view or its engine is missing; isChildScrollToTop
        // relies on that check.
        return appView == null ? null : appView.getEngine() == null ? null : appView.getEngine().getView();
    }

    @Override
    public void onRefresh() {
        try {
            appView.getView().setVisibility(View.VISIBLE);
            erroView.setVisibility(View.GONE);
            // After an error the web view holds the blank page, so the fragment's own URL is
            // reloaded. Otherwise the current page is reloaded as it is.
            appView.loadUrl(UrlHelper.blankHtml.equals(appView.getUrl()) ? getUrl() : appView.getUrl());
            // Any exception during the reload is only printed.
            showRefreshLoading(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getUrl();

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // The header text switches between a release-to-refresh prompt and a pull-down prompt as
        // the pull crosses its threshold.
        if (pullText != null)
            pullText.setText(enable ? "松开刷新" : "下拉刷新");

    }

    /**
     * Set by showShare or showShare2, and read when the share button is clicked and in the share
     * result callbacks.
     */
    private ShareValue shareValue;

    public void initRefresh(View inner) {
        refresh = new SuperSwipeRefresh(getActivity()) {
            @Override
            public boolean isChildScrollToTop() {
                // A pull is allowed only when a web view exists and is scrolled to its top, so
                // mid-page drags scroll the page instead.
                return getWebView() != null && getWebView().getScrollY() == 0;
            }
        };
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.loding_top_style_1, null);
        pullText = (TextView) head.findViewById(R.id.pull_text);
        pullDrawable = (AnimationDrawable) ((ImageView) head.findViewById(R.id.pull_image)).getDrawable();
        refresh.setHeaderView(head);
        refresh.setOnPullRefreshListener(this);
        refresh.addView(inner);
        _containerLayout.addView(refresh);
    }

    public boolean canRefresh() {
        return true;
    }

    public void showLoading(boolean show) {
        if (show) {
            isMiddleRefreshShow = true;
            _loadingDialog.show();
        } else {
            _loadingDialog.hide();
            isMiddleRefreshShow = false;
            // Hiding also stops the pull spinner, but showing does not start it. Page loads
            // therefore show only the central overlay.
            showRefreshLoading(show);
        }
    }

    public void showRefreshLoading(boolean show) {
        // The refresh view is toggled only when its state differs from the request. The header
        // animation and text are updated either way.
        if (refresh != null && refresh.isRefreshing() != show) {
            if (show) {
                isPullRefreshShow = true;
            } else {
                isPullRefreshShow = false;
            }
            refresh.setRefreshing(show);
        }
        if (show) {
            if (pullDrawable != null) {
                pullDrawable.start();
            }
            if (pullText != null) {
                pullText.setText("正在玩命加载...");
            }
        } else {
            if (pullDrawable != null) {
                pullDrawable.stop();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Three routes: the chat image opens login or the customer service chat, the share image
        // opens the share sheet, and anything else, such as the error view, reloads the page.
        if (view == _navBar.getmIvImage()) {
            if (!AppContext.getInstance().isLogin()) {
                LoginActivity.startActivity(getActivity());
            } else {
                IMHelp.getInstance().openServer(getActivity());
            }
        } else if (view == this._navBar.mShareImage) {
            ShareHelper.shareInfo(getActivity(), shareValue, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (!StringUtils.isEmpty(shareValue.callback)) {
                        // The page callback receives "0" when sharing completes, "50" on error and
                        // "1" on cancel.
                        AppControl.execJs(appView, shareValue.callback, "0");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The statistic carries the user's aid when logged in, otherwise the
                            // device id, plus the shared URL, a formatted local time and the
                            // platform name.
                            if (AppContext.getInstance().isLogin()) {
                                jsonObject.put("aid", AppContext.getInstance().userPref().getUserInfo().aid);
                            } else {
                                jsonObject.put("mobile_id", AppUtils.getDeviceId(AppContext.getInstance()));
                            }
                            jsonObject.put("from", shareValue.share_url);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                            String time = df.format(new Date());
                            jsonObject.put("time", time);
                            jsonObject.put("channel_name", platform.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (shareValue.share_from != null && !shareValue.share_from.equals("")) {
                            String share_from = shareValue.share_from;
                        }
                        new PostStatictics("从web分享", "分享", jsonObject.toString().replace("\\/", "/")).send();
                    }

                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    if (!StringUtils.isEmpty(shareValue.callback)) {
                        AppControl.execJs(appView, shareValue.callback, "50");
                    }
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    if (!StringUtils.isEmpty(shareValue.callback)) {
                        AppControl.execJs(appView, shareValue.callback, "1");
                    }
                }
            });
        } else {
            onRefresh();
        }
    }


    @Override
    public void setWebViewTitle(String title) {

    }

    @Override
    public void showContactButton(boolean show) {
        // Registers this fragment as the chat button handler and then refreshes the icon to match
        // the unread count.
        if (_navBar != null) {
            _navBar.registerContantView(this);
            updateChatIcon();
        }
    }

    @Override
    public void showShare(ShareValue share) {
        // The share button then reaches onClick's share branch directly, with no login check.
        if (_navBar != null) {
            shareValue = share;
            _navBar.registerShareView(this);
        }
    }

    @Override
    public void showShare2(ShareValue shareValue) {
        if (_navBar != null) {
            this.shareValue = shareValue;
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-out user first sees a confirm dialog. One of its listeners
                    // registers this fragment as the share handler, so the next tap shares at
                    // once. The other starts login from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!AppContext.getInstance().isLogin()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "", "登录后再分享可领取分享券哦！", "去登录", "继续分享", new ConfirmDialog.onSubmitListener() {
                                    @Override
                                    public void onSubmit() {
                                        _navBar.registerShareView(WebViewFragment.this);
                                    }

                                    @Override
                                    public void onCancle() {
                                        LoginActivity.startActivity(AppContext.getInstance().getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                });

                                dialog.show();
                            }
                        });
                    } else {
                        // Logged in, the share icon shares at once, as the fragment's own click does.
                        WebViewFragment.this.onClick(view);
                    }
                }
            };
            // Unlike showShare, the nav bar gets this wrapper rather than the fragment, so the
            // login check runs before any sharing.
            _navBar.registerShareView(onClick);
        }
    }

    @Override
    public void setCallback(String title, String callback) {

    }
}
