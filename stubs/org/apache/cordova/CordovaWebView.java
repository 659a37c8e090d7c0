// Stand-in for Apache Cordova's CordovaWebView (org.apache.cordova): the web view of a hybrid page as the app's code uses it.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface CordovaWebView {

    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    Context getContext();

    CordovaWebViewEngine getEngine();

    PluginManager getPluginManager();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void loadUrl(String url);

    String getUrl();

    /** Hands a plug-in's result to the page's callback of that id. */
    void sendPluginResult(PluginResult result, String callbackId);

    void handleDestroy();
}
