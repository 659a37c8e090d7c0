// Stand-in for Apache Cordova's SystemWebViewClient (org.apache.cordova.engine): reports page events and navigations of the WebView to its engine.
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return parentEngine.client.onNavigationAttempt(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        parentEngine.client.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parentEngine.client.onPageFinishedLoading(url);
    }

    /**
     * Cordova's client ignores errors once a page is no longer loading and may go back on an
     * unsupported scheme; this stub passes every error to the engine's client.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        parentEngine.client.onReceivedError(errorCode, description, failingUrl);
    }
}
