// Stand-in for Apache Cordova's SystemExposedJsApi (org.apache.cordova.engine): the JavaScript interface "_cordovaNative" through which a page's cordova.exec reaches the plug-ins.
package org.apache.cordova.engine;

import android.webkit.JavascriptInterface;

import org.apache.cordova.PluginManager;

public class SystemExposedJsApi {
    public static final String NAME = "_cordovaNative";

    private final PluginManager pluginManager;

    SystemExposedJsApi(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /**
     * cordova.exec(success, fail, service, action, args) on the page calls this with the id
     * under which it keeps its callbacks and the arguments as JSON array text.
     */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String arguments) {
        // Unlike Cordova, no bridge secret is checked.
        pluginManager.exec(service, action, callbackId, arguments);
    }
}
