// Stand-in for Apache Cordova's CordovaWebViewImpl (org.apache.cordova): joins an engine, the plug-ins and the host; plug-in results go to the page as cordova.callbackFromNative(...) scripts.
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Plug-in results here become a cordova.callbackFromNative script run at once with keepCallback
 * always false, where Cordova queues them through its native-to-JavaScript bridge; navigation lets
 * only file: and about: URLs load instead of asking the plug-ins through shouldAllowNavigation;
 * loading a URL starts no load timeout; and handleDestroy only destroys the engine, without
 * telling the plug-ins or blanking the page first as Cordova does.
 */
public class CordovaWebViewImpl implements CordovaWebView {
    public static final String TAG = "CordovaWebViewImpl";

    protected final CordovaWebViewEngine engine;
    private PluginManager pluginManager;
    private CordovaInterface cordova;
    private String loadedUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        this.engine = cordovaWebViewEngine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.cordova = cordova;
        pluginManager = new PluginManager(this, this.cordova, pluginEntries);
        engine.init(this, cordova, new EngineClient(), pluginManager);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** A new page gets new plug-ins; scripts and the blank page keep them. */
    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (url.equals("about:blank") || url.startsWith("javascript:")) {
            engine.loadUrl(url, false);
            return;
        }
        recreatePlugins = recreatePlugins || (loadedUrl == null);
        if (recreatePlugins) {
            if (loadedUrl != null) {
                pluginManager.init();
            }
            loadedUrl = url;
        }
        engine.loadUrl(url, recreatePlugins);
    }

    @Override
    public void loadUrl(String url) {
        loadUrlIntoView(url, true);
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    /** Runs the page's callback script on the main thread. */
    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean noResult = result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        boolean success = noResult || result.getStatus() == PluginResult.Status.OK.ordinal();
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + result.getStatus() + ",[" + result.getMessage() + "],false);";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            engine.evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public void handleDestroy() {
        engine.destroy();
    }

    /** Page events from the engine, passed on to the plug-ins and the host as messages. */
    protected class EngineClient implements CordovaWebViewEngine.Client {
        @Override
        public void onPageStarted(String newUrl) {
            pluginManager.postMessage("onPageStarted", newUrl);
        }

        @Override
        public void onPageFinishedLoading(String url) {
            pluginManager.postMessage("onPageFinished", url);
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pluginManager.postMessage("onReceivedError", data);
        }

        /**
         * A plug-in may take the navigation over; local pages load in the view; other URLs open
         * outside when a plug-in allows it, else they are blocked.
         */
        @Override
        public boolean onNavigationAttempt(String url) {
            if (pluginManager.onOverrideUrlLoading(url)) {
                return true;
            }
            if (url.startsWith("file:") || url.startsWith("about:")) {
                return false;
            }
            if (pluginManager.shouldOpenExternalUrl(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    cordova.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "Error loading url " + url, e);
                }
                return true;
            }
            Log.w(TAG, "Blocked navigation to non-allowed URL: " + url);
            return true;
        }
    }
}
