// Stand-in for Apache Cordova's SystemWebChromeClient (org.apache.cordova.engine): the WebView's chrome client of a SystemWebViewEngine.
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
