/*
 * Cordova engine built on the app's WebView subclass with its own chrome and view clients. For
 * http and https URLs it adds a Referer header taken from the owning page's parameters.
 */
package com.elvezo.foundation.hybrid.webview.enhance;

import android.app.Activity;

import com.elvezo.foundation.hybrid.webview.component.WebViewManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebViewEngine extends SystemWebViewEngine {
    Activity context;

    public WebViewEngine(Activity context, CordovaPreferences preferences) {
        super(new WebView(context));
        this.context = context;
        // The chrome client also receives the activity, which it needs for dialogs and the photo
        // chooser.
        webView.setWebChromeClient(new WebChromeClient(this, context));
        webView.setWebViewClient(new WebClient(this));

    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        // Non-http URLs load without extra headers. clearNavigationStack is ignored on every path.
        if(!url.startsWith("http")){webView.loadUrl(url); return; }
        String referer="";
        try {
            // Any failure, such as no registered page for this view or no Referer key, is
            // swallowed, and the header is then sent with an empty value.
            referer = WebViewManager.getInstance().getFaceByView(getView()).getParamString().getString("Referer");
        }catch (Exception e){

        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer",referer);
        webView.loadUrl(url, extraHeaders);
    }
}
