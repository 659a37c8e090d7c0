/*
 * Web view client for the Cordova engine that stops any load whose certificate fails validation.
 * All other callbacks keep SystemWebViewClient's behaviour.
 */
package com.elvezo.foundation.hybrid.webview.enhance;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebClient  extends SystemWebViewClient {
    public WebClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view,
                                   SslErrorHandler handler, SslError error)
    {
        handler.cancel(); // 证书校验失败时拒绝加载
    }
}
