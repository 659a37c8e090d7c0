// Stand-in for Apache Cordova's PluginManager (org.apache.cordova): creates the plug-ins named by their entries and hands each page exec to its plug-in's execute.
package org.apache.cordova;

import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final LinkedHashMap<String, CordovaPlugin> pluginMap = new LinkedHashMap<String, CordovaPlugin>();
    private final LinkedHashMap<String, PluginEntry> entryMap = new LinkedHashMap<String, PluginEntry>();
    private final CordovaInterface cordova;
    private final CordovaWebView webView;

    public PluginManager(CordovaWebView cordovaWebView, CordovaInterface cordova, Collection<PluginEntry> pluginEntries) {
        this.cordova = cordova;
        this.webView = cordovaWebView;
        setPluginEntries(pluginEntries);
    }

    /** A later entry of the same service replaces an earlier one. */
    public void setPluginEntries(Collection<PluginEntry> pluginEntries) {
        pluginMap.clear();
        entryMap.clear();
        for (PluginEntry entry : pluginEntries) {
            entryMap.put(entry.service, entry);
        }
    }

    /** Drops the plug-ins made so far and creates those marked to load at start-up. */
    public void init() {
        pluginMap.clear();
        for (PluginEntry entry : entryMap.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /** The plug-in of a service, created on first use; null when it is unknown or cannot be made. */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = pluginMap.get(service);
        if (plugin == null) {
            PluginEntry entry = entryMap.get(service);
            if (entry == null) {
                return null;
            }
            plugin = instantiatePlugin(entry.pluginClass);
            if (plugin == null) {
                return null;
            }
            // Only the web view is set here; Cordova calls the plug-in's privateInitialize with
            // its service name, host and preferences, which runs its initialize.
            plugin.webView = webView;
            pluginMap.put(service, plugin);
        }
        return plugin;
    }

    private CordovaPlugin instantiatePlugin(String className) {
        try {
            Class<?> pluginClass = Class.forName(className);
            if (CordovaPlugin.class.isAssignableFrom(pluginClass)) {
                return (CordovaPlugin) pluginClass.newInstance();
            }
            Log.e(TAG, className + " is not a CordovaPlugin");
        } catch (Exception e) {
            Log.e(TAG, "Error adding plugin " + className + ": " + e);
        }
        return null;
    }

    /**
     * Runs a page's exec: the service's plug-in gets execute(action, args, callbackContext) and
     * answers through the CallbackContext; an unknown service or action, or bad arguments, are
     * answered here.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            Log.d(TAG, "exec() call to unknown plugin: " + service);
            webView.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION), callbackId);
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    /** Hands a message to the host. */
    public Object postMessage(String id, Object data) {
        // Goes straight to the host here; Cordova first asks each plug-in's onMessage and returns
        // the first non-null answer.
        return cordova.onMessage(id, data);
    }

    public boolean onOverrideUrlLoading(String url) {
        for (CordovaPlugin plugin : new ArrayList<CordovaPlugin>(pluginMap.values())) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldOpenExternalUrl(String url) {
        for (CordovaPlugin plugin : new ArrayList<CordovaPlugin>(pluginMap.values())) {
            Boolean result = plugin.shouldOpenExternalUrl(url);
            if (result != null) {
                return result;
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (CordovaPlugin plugin : new ArrayList<CordovaPlugin>(pluginMap.values())) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
