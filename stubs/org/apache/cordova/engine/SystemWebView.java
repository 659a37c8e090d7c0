// Stand-in for Apache Cordova's SystemWebView (org.apache.cordova.engine): the android.webkit.WebView a SystemWebViewEngine drives.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class SystemWebView extends WebView {
    private SystemWebViewClient viewClient;
    private SystemWebChromeClient chromeClient;
    private String pageUrl;

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gives the view Cordova's clients unless others were set already. */
    void init(SystemWebViewEngine parentEngine) {
        if (this.viewClient == null) {
            setWebViewClient(new SystemWebViewClient(parentEngine));
        }
        if (this.chromeClient == null) {
            setWebChromeClient(new SystemWebChromeClient(parentEngine));
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof SystemWebViewClient) {
            viewClient = (SystemWebViewClient) client;
        }
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof SystemWebChromeClient) {
            chromeClient = (SystemWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void loadUrl(String url) {
        notePage(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        notePage(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /** A script run in the page leaves the page's URL as it was. */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url != null && url.startsWith("javascript:") ? pageUrl : url;
    }

    private void notePage(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            pageUrl = url;
        }
    }
}
