package com.elvezo.foundation.hybrid.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elvezo.dailystyle.buyer.ui_qrcode.MipcaActivityCapture;
import com.elvezo.foundation.base.NavigationBar;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.foundation.hybrid.webview.component.WebViewComponent;
import com.elvezo.foundation.hybrid.webview.component.WebViewInterface;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.hybrid.webview.enhance.CordovaHelper;
import com.elvezo.foundation.hybrid.webview.enhance.WebChromeClient;
import com.elvezo.foundation.hybrid.webview.enhance.WebView;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.JSONUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.LoadingDialog2;
import com.elvezo.help.Defines;
import com.elvezo.listener.onScanListener;
import com.elvezo.logic.CommentLogic;
import com.elvezo.view.SuperSwipeRefresh;
import com.elvezo.view.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.droidparts.util.AppUtils;
import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements WebViewInterface, NotificationListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SuperSwipeRefreshLayout.OnPullRefreshListener {
    public static final String JS_OBSERVER_PREFIX = "_webview_";
    protected NavigationBar navBar;
    protected LinearLayout _rootView;
    String title;
    String jsCallback;
    int hideNavigationBar;
    View erroView;
    String url;
    JSONObject _jsonParams;
    HashMap<String, String> observers = new HashMap<String, String>();
    CordovaWebView appView;
    private CordovaInterfaceImpl face;
    private LoadingDialog2 _loadingDialog;
    private TextView mTxtFresh;
    public ImageView mIvNoNet;
    public onScanListener mOnScanlistener;
    private Boolean canBack;
    private String leftTitleBtnCallback;
    private SuperSwipeRefresh refresh;
    private TextView pullText;
    private AnimationDrawable pullDrawable;
    private ShareValue shareValue;
    private boolean isReShow = false;
    private WebViewComponent _component;

    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras after jsonParams are read only when it parses. If parsing throws, the fields
        // keep their defaults.
        try {
            _jsonParams = new JSONObject(this.getIntent().getStringExtra("jsonParams"));
            url = this.getIntent().getStringExtra("url");
            title = this.getIntent().getStringExtra("title");
            // Absent extras fall back to defaults: canBack true, hideNavigationBar 0, title null.
            // startActivity below never sets title or hideNavigationBar.
            canBack = this.getIntent().getBooleanExtra("canBack", true);
            hideNavigationBar = this.getIntent().getIntExtra("hideNavigationBar", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initUI(savedInstanceState);
        //导航栏在initUI中创建，之后才能隐藏
        if (hideNavigationBar == 1) {
            navBar.setVisibility(View.GONE);
        }
        WebViewManager.getInstance().setActiveWebView(this);
    }

    public void visibleTitle(boolean visible) {
        if (navBar != null) {
            navBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void initUI(Bundle savedInstanceState) {
        _rootView = new LinearLayout(this);
        _rootView.setOrientation(LinearLayout.VERTICAL);
        _rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        navBar = new NavigationBar(this);
        try {
            // The scan button appears only when "hasScan" is present and true.
            if (!_jsonParams.isNull("hasScan")) {
                if (_jsonParams.getBoolean("hasScan")) {
                    navBar.registerQRcodeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                            intent.putExtra("args", "");
                            getActivity().startActivity(intent);
                        }
                    });

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (canBack) {
            navBar.registerBack(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.this.finish();
                }
            });
        }
        if (StringUtils.isEmpty(title)) {
            navBar.setTitle(R.string.str_loading);
        } else {
            navBar.setTitle(title);
        }

        _rootView.addView(navBar);
        //根据页面加载状态切换加载框和错误页
        face = new CordovaInterfaceImpl(this) {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public Object onMessage(String id, Object data) {
                Log.i("=======", "WebViewActivity状态:" + getActivity().isDestroyed());
                if (getActivity().isDestroyed())
                    return null;
                Log.i("=======webview", id);
                // The visibility check matters after an error: the web view is hidden while the
                // blank page loads, so that page's start and finish events neither show the
                // loading overlay nor hide the error view.
                if ("onPageStarted".equals(id) && appView.getView().getVisibility() == View.VISIBLE) {
                    try {
                        // While a pull refresh is running, its header spinner is the only
                        // indicator, so the overlay is not shown as well.
                        if (refresh == null || !refresh.isRefreshing()) {
                            showLoading(true);
                        }
                    } catch (Exception e) {
                        Log.e("===-=", "=========" + e.toString());
                    }
                }
                if ("onPageFinished".equals(id) && appView.getView().getVisibility() == View.VISIBLE) {
                    try {
                        showLoading(false);
                        erroView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("===-=", "=========" + e.toString());
                    }
                }
                // On a load error the view is switched to the blank page. onRefresh later
                // recognises that URL and reloads the page URL instead.
                if ("onReceivedError".equals(id)) {
                    try {
                        appView.loadUrl(UrlHelper.blankHtml);
                        appView.getView().setVisibility(View.GONE);
                        erroView.setVisibility(View.VISIBLE);
                        showLoading(false);
                    } catch (Exception e) {
                        Log.e("=====", "=========" + e.toString());
                    }
                }
                // Every message is still passed on to Cordova, whatever was handled above.
                return super.onMessage(id, data);
            }
        };

        RelativeLayout lay = new RelativeLayout(this);
        lay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        appView = CordovaHelper.markCordovaWebView(this, savedInstanceState, face);
//5.0起混合内容采用兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = ((WebView) appView.getView()).getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        erroView = getLayoutInflater().inflate(R.layout.webview_erro, lay, false);
        mTxtFresh = (TextView) erroView.findViewById(R.id.txt_fresh);//重新加载
        mIvNoNet = (ImageView) erroView.findViewById(R.id.iv_no_net);//重新加载

        // RelativeLayout draws later children on top. The error view covers the web view, and the
        // loading overlay covers both.
        lay.addView(appView.getView());
        lay.addView(erroView);
        mTxtFresh.setOnClickListener(this);
        mIvNoNet.setOnClickListener(this);
        _loadingDialog = new LoadingDialog2(getActivity());
        lay.addView(_loadingDialog);

        // Empty or live800 URLs get no pull-to-refresh and refresh stays null. Code using refresh
        // must check for null.
        if (canRefresh()) {
            initRefresh(lay);
        } else {
            _rootView.addView(lay);
        }
        setContentView(_rootView);
        // the page joins the open pages before its first load: WebViewEngine.loadUrl reads the Referer from it
        _component = WebViewManager.getInstance().getActiveWebViewComponent();
        if (_component == null) {
            _component = WebViewManager.getInstance().createWebViewActivityComponent(this, url);
        }
        _component.addActivityStack(this);
        WebViewManager.getInstance().setActiveWebViewComponent(_component, this);
        appView.loadUrlIntoView(url, true);

        // All of these are removed together by removeListener(this) in onDestroy.
        NotificationCenter.defaultCenter.addListener("updateToken", this);
        NotificationCenter.defaultCenter.addListener("AliPayResult", this);
        NotificationCenter.defaultCenter.addListener("WxPayResult", this);
        NotificationCenter.defaultCenter.addListener("add_collect", this);
        NotificationCenter.defaultCenter.addListener("onMsg", this);
        updateChatIcon();

    }

    public void initRefresh(View inner) {
        refresh = new SuperSwipeRefresh(getActivity()) {
            @Override
            public boolean isChildScrollToTop() {
                // Pulling starts only when the page is scrolled to the very top. A null view is
                // treated as not at top.
                return getWebView() != null && getWebView().getScrollY() == 0;
            }

        };
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.loding_top_style_1, null);
        pullText = (TextView) head.findViewById(R.id.pull_text);
        ImageView img = (ImageView) head.findViewById(R.id.pull_image);
          // The header image's drawable must be an AnimationDrawable, or this cast throws.
          pullDrawable=(AnimationDrawable)img.getDrawable();

        refresh.setHeaderView(head);
        refresh.setOnPullRefreshListener(this);
        refresh.addView(inner);
        _rootView.addView(refresh);
    }

    /**
     * jsonParams must not be null, since its toString is stored.
     */
    public static void startActivity(Context context, String url, boolean canBack, JSONObject jsonParams) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("jsonParams", jsonParams.toString());
        intent.putExtra("canBack", canBack);
        context.startActivity(intent);
    }

    @Override
    public JSONObject getParamString() {
        return _jsonParams;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean close() {
        finish();
        return true;
    }

    /**
     * One callback per key; registering the same key again replaces the earlier callback. The
     * prefix keeps page keys apart from native keys like "onMsg".
     */
    @Override
    public void addObserver(String key, String callback) {
        NotificationCenter.defaultCenter.addListener(JS_OBSERVER_PREFIX + key, this);
        observers.put(JS_OBSERVER_PREFIX + key, callback);
    }

    @Override
    public void postMessage(String key, Object params) {
        NotificationCenter.defaultCenter.postNotification(JS_OBSERVER_PREFIX + key, params);
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        // Observer keys are stored with the prefix. The first lookup matches keys that already
        // carry it, as sent by postMessage. The second matches native keys such as "updateToken"
        // once a page has called addObserver("updateToken", cb), stored as "_webview_updateToken".
        String callback = observers.get(notification.key);
        if (Strings.isEmpty(callback)) {
            callback = observers.get(JS_OBSERVER_PREFIX + notification.key);
        }
        if (Strings.isNotEmpty(callback)) {
            // A null object gives "cb()" and a JSONObject gives its JSON text. A String is
            // inserted verbatim, so it must already be a valid JS expression. Any other object
            // goes through JSONUtils.toJson.
            String params = "";
            if (notification.object == null) {
                params = "";
            } else if (notification.object instanceof JSONObject) {
                params = ((JSONObject) notification.object).toString();
            } else if (notification.object instanceof String) {
                params = notification.object.toString();
            } else {
                params = JSONUtils.toJson(notification.object);
            }
            appView.loadUrl("javascript:" + callback + "(" + params + ");");
        }
        switch (notification.key) {
            case "onMsg":
                // The icon change is posted to the UI thread whatever thread delivered the
                // notification.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateChatIcon();
                    }
                });
                break;
        }
        return false;
    }

    private void updateChatIcon() {
        // The icon changes only when it is visible and the user is logged in. Zero unread messages
        // shows the advisory icon; any other count shows the chat icon.
        if (navBar.mIvImage.getVisibility() == View.VISIBLE && AppContext.getInstance().isLogin()) {
            if (IMHelp.getInstance().getUnReadCount() == 0) {
                navBar.mIvImage.setImageResource(R.mipmap.btn_advisory);
            } else {
                navBar.mIvImage.setImageResource(R.drawable.icon_chat1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewManager.getInstance().setActiveWebView(this);
        // The first resume sends no onShow. Because onPause sets isReShow, every later resume
        // sends one, pairing with onHide.
        if(isReShow){
            AppControl.dispatchEvent(appView,"onShow");
        }

        //添加聊天图标
        updateChatIcon();

        AppContext.getInstance().addStatistic("打开", getUrl());
        Log.e("批量打点统计","增加页面打开打点，当前url:"+getUrl()+"/n+当前打点数量："+(AppContext.getInstance().statictis2==null||AppContext.getInstance().statictis2.events==null?0:AppContext.getInstance().statictis2.events.size()));


    }

    @Override
    protected void onPause() {
        super.onPause();
        AppControl.dispatchEvent(appView,"onHide");
        isReShow = true;//标记是否显示
        AppContext.getInstance().addStatistic("退出", getUrl());
        Log.e("批量打点统计","增加页面退出打点，当前url:"+getUrl()+"/n+当前打点数量："+(AppContext.getInstance().statictis2==null?0:AppContext.getInstance().statictis2.events == null?0 : AppContext.getInstance().statictis2.events.size()));

        //隐藏键盘
        if (this.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter.removeListener(this);
        WebViewManager.getInstance().removeWebView(this);
        // _component was set in initUI, so it is non-null here.
        _component.removeWebView(this);
        if (appView != null) {
            appView.handleDestroy();
            appView = null;
        }
        navBar = null;
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh = null;
        _rootView = null;
    }

    public void setOnScanListener(onScanListener mOnScanListener) {
        mOnScanlistener = mOnScanListener;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cordova sees every result first. The comment result is matched on resultCode rather than
        // requestCode, and its intent must carry "json".
        face.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {

            case Defines.COMMENT_RESULT:
                String json = intent.getStringExtra("json");
                CommentLogic logic = CommentLogic.getCommentLogic(json);
                AppControl.execJs(appView, logic.name, new Gson().toJson(logic.callback));
                break;
        }
        // The chrome client also gets the result when one is set, for example a file chooser
        // started by the page.
        if (((WebView) getWebView()).getWebChromeClient() != null) {
            ((WebChromeClient) ((WebView) getWebView()).getWebChromeClient()).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Hiding also stops any pull-refresh spinner; showing does not start one.
     */
    public void showLoading(boolean show) {
        if (show) {
            _loadingDialog.show();
        } else {
            _loadingDialog.hide();
            showRefreshLoading(show);
        }
    }

    public void showRefreshLoading(boolean show) {
        // setRefreshing is called only when the state actually changes.
        if (refresh != null && refresh.isRefreshing() != show) {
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

    public View getWebView() {
        return appView.getView();
    }

    /**
     * An empty title keeps whatever the bar already shows. The app name is used only when the bar
     * title is empty too.
     */
    public void setWebViewTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            if (!StringUtils.isEmpty(navBar.getTitle())) {
                return;
            }
            title = getResources().getString(R.string.app_name);
        }
        navBar.setTitle(title);
    }

    public void setLeftButton(String title, String callback) {
        leftTitleBtnCallback = callback;
        navBar.registerLeftTitle(title, this);
    }

    public void showContactButton(boolean show) {
        if (show) {
            navBar.registerContantView(this);
            updateChatIcon();
        } else {
            navBar.getmIvImage().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view. A left or right button without a stored callback
        // matches nothing, so the click does nothing.
        if (v == navBar.getmTxtLeftBtn() && !StringUtils.isEmpty(leftTitleBtnCallback)) {
            AppControl.execJs(appView, leftTitleBtnCallback);
        } else if (v == navBar.getmIvImage()) {
            if (!AppContext.getInstance().isLogin()) {
                LoginActivity.startActivity(this);
            } else {
                IMHelp.getInstance().openServer(getActivity());
            }
        } else if (v == navBar.mShareImage) {
            ShareHelper.shareInfo(getActivity(), shareValue, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JSONObject json = new JSONObject();
                    try {
                        if (AppContext.getInstance().isLogin()) {
                            json.put("aid", AppContext.getInstance().userPref().getUserInfo().aid);
                        } else {
                            json.put("mobile_id", AppUtils.getDeviceId(AppContext.getInstance()));
                        }
                        json.put("from", shareValue.share_url);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        json.put("time", formatter.format(new Date()));
                        json.put("channel_name", platform.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String share_from = null;
                    if (shareValue.share_from != null && !shareValue.share_from.equals("")) {
                        share_from = shareValue.share_from;
                    }
                    PostStatictics ps = new PostStatictics("从web分享", "分享", json.toString().replace("\\/", "/"));
                    ps.send();
                    if (!StringUtils.isEmpty(shareValue.callback)) {
                        // The page callback gets "0" on success, "50" on error and "1" on cancel.
                        AppControl.execJs(appView, shareValue.callback, "0");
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
        } else if (v == navBar.mTxtRightBtn && !StringUtils.isEmpty(jsCallback)) {
            AppControl.execJs(appView, jsCallback);
        } else if (v == mTxtFresh) {
            appView.getView().setVisibility(View.VISIBLE);
            erroView.setVisibility(View.GONE);
            appView.loadUrl(getUrl());
        } else if (v == mIvNoNet) {
            appView.getView().setVisibility(View.VISIBLE);
            erroView.setVisibility(View.GONE);
            appView.loadUrl(getUrl());
        }
    }

    public boolean canRefresh() {
        return url != null && !url.equals("") && !url.startsWith(UrlHelper.getURL_live800());
    }

    @Override
    public void onRefresh() {
        appView.getView().setVisibility(View.VISIBLE);
        erroView.setVisibility(View.GONE);
        // After an error appView holds UrlHelper.blankHtml, so a pull reloads getUrl(). Otherwise
        // the current page reloads, which keeps in-page navigation.
        appView.loadUrl(UrlHelper.blankHtml.equals(appView.getUrl()) ? getUrl() : appView.getUrl());
        showRefreshLoading(true);
    }

    public void onPullDistance(int progress) {

    }

    public void onPullEnable(boolean enable) {
        if (pullText != null) {
            // The text switches between "release to refresh" and "pull to refresh" as the pull
            // crosses the trigger distance.
            pullText.setText(enable ? "松开刷新" : "下拉刷新");
        }
    }

    /**
     * Ignored once navBar is gone, as after onDestroy. The share value is kept for the click
     * handler.
     */
    public void showShare(ShareValue shareValue) {
        if (navBar != null) {
            this.shareValue = shareValue;
            navBar.registerShareView(this);
        }
    }

    /**
     * Like showShare, but the bar also gets the web view and share value.
     */
    public void showShare2(ShareValue shareValue) {
        if (navBar != null) {
            this.shareValue = shareValue;
            navBar.registerShareView(this,appView,shareValue);

        }
    }

    public void setCallback(String title, String callback) {
        if (navBar != null) {
            // An empty callback keeps the previous one, but the right title is still set.
            if (!StringUtils.isEmpty(callback)) {
                jsCallback = callback;
            }
            navBar.registerRightTitle(title, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
