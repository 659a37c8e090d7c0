/*
 * Abstract base for Cordova-backed web pages: a subclass supplies the URL, and onCreate parses the
 * intent's JSON parameters, joins or creates the active WebViewComponent, builds the web view with
 * an error overlay and registers for app notifications. Pages subscribe to keys through
 * addObserver, and onNotification turns each matching notification into a call of the stored
 * JavaScript function, with the payload as its argument. Cordova page events drive the loading
 * indicator and the error overlay. onResume and onPause send onShow and onHide to the page, and
 * the component is held weakly.
 */
package com.elvezo.foundation.hybrid.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.foundation.hybrid.webview.component.WebViewActivityComponent;
import com.elvezo.foundation.hybrid.webview.component.WebViewComponent;
import com.elvezo.foundation.hybrid.webview.component.WebViewInterface;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.hybrid.webview.enhance.CordovaHelper;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;
import com.elvezo.foundation.util.JSONUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.droidparts.util.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class SimpleWebViewActivity extends BaseActivity implements WebViewInterface, NotificationListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Added to the keys that pages register or post, keeping them apart from app-wide keys such as
     * "updateToken"; both addObserver and postMessage prepend it.
     */
    public static final String JS_OBSERVER_PREFIX = "_webview_";

    /** Starts the given page class (this one is abstract). */
    public static void startActivity(Context context, Class<? extends SimpleWebViewActivity> page, String url, boolean canBack, JSONObject jsonParams) {
        // jsonParams must not be null, since it is turned into a string here; onCreate parses it
        // back from the same extra.
        Intent intent = new Intent(context, page);
        intent.putExtra("url", url);
        intent.putExtra("jsonParams", jsonParams.toString());
        intent.putExtra("canBack", canBack);
        context.startActivity(intent);
    }

    /**
     * Held weakly, so the shared component can be collected while this page lives.
     */
    WeakReference<WebViewComponent> _component;
    /**
     * Stays null if parsing the extra fails in onCreate, and getParamString then returns null.
     */
    JSONObject _jsonParams;

    CordovaWebView appView;

    private ShareValue shareValue;
    String title;
    String url;

    /**
     * Maps a prefixed key to the JavaScript function to call; a second addObserver for the same
     * key replaces the earlier function.
     */
    HashMap<String, String> observers = new HashMap<String, String>();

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

    View erroView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            _jsonParams = new JSONObject(getIntent().getStringExtra("jsonParams"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = getUrl();
        WebViewManager.getInstance().onCreatWebviewActivity();
        // Reuses the component the manager marks active, or starts a new one for this URL. In
        // either case this activity is pushed on its stack and afterwards made the active one.
        WebViewComponent component = WebViewManager.getInstance().getActiveWebViewComponent();
        if (component == null) {
            component = new WebViewActivityComponent(this, url);
        }
        _component = new WeakReference<WebViewComponent>(component);
        component.addActivityStack(this);
        initUI(savedInstanceState);
        WebViewManager.getInstance().setActiveWebViewComponent(component, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private CordovaInterfaceImpl face;

    abstract public String getUrl();

    void initUI(Bundle savedInstanceState) {
        // Cordova's page events come through onMessage; the interface is built first because
        // markCordovaWebView takes it.
        face = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                Log.i("webview", id);
                // Start and finish affect the loading indicator only while the web view is
                // visible. After an error the view is hidden, so loading the blank page does not
                // clear the error overlay.
                if ("onPageStarted".equals(id)) {
                    if (appView.getView().getVisibility() == View.VISIBLE) {
                        showLoading();
                    }
                }
                if ("onPageFinished".equals(id)) {
                    if (appView.getView().getVisibility() == View.VISIBLE) {
                        hideLoading();
                        erroView.setVisibility(View.GONE);
                    }
                }
                if ("onReceivedError".equals(id)) {
                    appView.loadUrl(UrlHelper.blankHtml);
                    appView.getView().setVisibility(View.GONE);
                    erroView.setVisibility(View.VISIBLE);
                    hideLoading();
                }
                return super.onMessage(id, data);
            }
        };
        RelativeLayout lay = new RelativeLayout(this);
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        appView = CordovaHelper.markCordovaWebView(this, savedInstanceState, face);
        erroView = getLayoutInflater().inflate(R.layout.webview_erro, lay, false);
        appView.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        lay.addView(appView.getView());
        // Added after the web view, so the RelativeLayout draws the error overlay on top of it.
        lay.addView(erroView);
        erroView.setOnClickListener(this);
        erroView.setClickable(true);

        _containerLayout.addView(lay);
        setContentView(_rootView);
        appView.loadUrlIntoView(url, true);
        // All five keys reach onNotification, but they call into the page only when it has
        // registered the same key through addObserver.
        NotificationCenter.defaultCenter.addListener("updateToken", this);
        NotificationCenter.defaultCenter.addListener("AliPayResult", this);
        NotificationCenter.defaultCenter.addListener("WxPayResult", this);
        NotificationCenter.defaultCenter.addListener("add_collect", this);
        NotificationCenter.defaultCenter.addListener("onMsg", this);
    }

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
    public boolean onNotification(final Notification notification) {
        // Keys posted by pages already carry the prefix and are found directly. An app key such as
        // "AliPayResult" is found only under "_webview_AliPayResult", that is, after
        // addObserver("AliPayResult", ...).
        String callback = observers.get(notification.key);
        if (Strings.isEmpty(callback)) {
            callback = observers.get(JS_OBSERVER_PREFIX + notification.key);
        }
        if (Strings.isNotEmpty(callback)) {
            String params;
            // A null payload gives an empty argument list, e.g. javascript:cb();.
            if (notification.object == null) {
                params = "";
            } else {
                if (notification.object instanceof JSONObject) {
                    params = ((JSONObject) notification.object).toString();
                } else if (notification.object instanceof String) {
                    params = toJsonLiteral(notification.object.toString());
                } else {
                    params = JSONUtils.toJson(notification.object);
                }
            }
            appView.loadUrl("javascript:" + callback + "(" + params.replace("%", "\\u0025") + ");");
        }
        return false;
    }

    /**
     * Turns a string payload into a JavaScript argument. Empty text stays empty, so the call gets
     * no argument. JSON objects, arrays, booleans and null pass through as JSON, and numbers are
     * rewritten in JSON form. Anything else, including text that fails to parse, is quoted: "true"
     * gives true, "42" gives 42, and hello gives "hello".
     */
    private static String toJsonLiteral(String text) {
        if (text.length() == 0) {
            return text;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean || value == JSONObject.NULL) {
                return value.toString();
            }
            if (value instanceof Number) {
                return JSONObject.numberToString((Number) value);
            }
        } catch (JSONException e) {
            // not a JSON value, passed on as a string
        }
        return JSONObject.quote(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the reference and its target can be gone; when both are present, this page becomes
        // the component's current and active page again.
        if (_component != null && _component.get() != null) {
            _component.get()._current = this;
            WebViewManager.getInstance().setActiveWebViewComponent(_component.get(), this);
        }
        // isReShow turns true at the first pause, so the first resume sends no onShow while every
        // later one does.
        if (isReShow) {
            AppControl.dispatchEvent(appView, "onShow");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppControl.dispatchEvent(appView, "onHide");
        isReShow = true;
    }

    private boolean isReShow = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter.removeListener(this);
        // _component is set in onCreate, but the component it points to may already have been
        // collected.
        if (_component.get() != null) {
            _component.get().removeWebView(this);
        }
        appView.handleDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the Cordova interface so that results of activities started by plugins
        // reach them.
        face.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getWebView() {
        return appView.getView();
    }

    @Override
    public void onRefresh() {
        // Shows the web view and hides the error overlay before reloading. If the error path left
        // the blank page loaded, the subclass URL is loaded again; otherwise the current URL is
        // reloaded.
        appView.getView().setVisibility(View.VISIBLE);
        erroView.setVisibility(View.GONE);
        appView.loadUrl(UrlHelper.blankHtml.equals(appView.getUrl()) ? getUrl() : appView.getUrl());
    }

}
