// Stand-in for Apache Cordova's CordovaPlugin (org.apache.cordova): base class of the native side of a page's exec calls.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    /** Set by the PluginManager right after the plug-in is created. */
    public CordovaWebView webView;

    /** The page's arguments arrive as JSON array text. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONArray args = new JSONArray(rawArgs == null || rawArgs.length() == 0 ? "[]" : rawArgs);
        return execute(action, args, callbackContext);
    }

    /** Returns false for an action the plug-in does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** True when the plug-in handled the navigation itself. */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /** Null leaves the decision to other plug-ins. */
    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }

    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }
}
