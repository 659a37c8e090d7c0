// Stand-in for Apache Cordova's SystemWebViewEngine (org.apache.cordova.engine): a CordovaWebViewEngine over android.webkit.WebView that loads pages, runs scripts and exposes the exec bridge.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final SystemWebView webView;
    protected CordovaInterface cordova;
    protected Client client;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client, PluginManager pluginManager) {
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.cordova = cordova;
        this.client = client;
        webView.init(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new SystemExposedJsApi(pluginManager), SystemExposedJsApi.NAME);
    }

    @Override
    public View getView() {
        // Cordova's engine also applies many more WebView settings and binds its
        // SystemExposedJsApi to a CordovaBridge that checks a bridge secret on each exec; this
        // stub's interface passes calls straight to the PluginManager.
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        webView.evaluateJavascript(js, callback);
    }

    @Override
    public void destroy() {
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }
}
