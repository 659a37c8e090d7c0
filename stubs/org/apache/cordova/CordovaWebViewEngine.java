// Stand-in for Apache Cordova's CordovaWebViewEngine (org.apache.cordova): what a CordovaWebViewImpl needs from its engine.
package org.apache.cordova;

import android.view.View;
import android.webkit.ValueCallback;

public interface CordovaWebViewEngine {

    void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client, PluginManager pluginManager);

    View getView();

    void loadUrl(String url, boolean clearNavigationStack);

    String getUrl();

    void evaluateJavascript(String js, ValueCallback<String> callback);

    void destroy();

    /** Page events the engine reports back to its CordovaWebViewImpl. */
    interface Client {
        void onPageStarted(String newUrl);

        void onPageFinishedLoading(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);

        /** True when a plug-in took over the navigation to url. */
        boolean onNavigationAttempt(String url);
    }
}
