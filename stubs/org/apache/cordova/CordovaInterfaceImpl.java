// Stand-in for Apache Cordova's CordovaInterfaceImpl (org.apache.cordova): routes activity results to plug-ins.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CordovaInterfaceImpl implements CordovaInterface {
    private static final String CALLBACK_SERVICE = "callbackService";

    protected Activity activity;
    protected PluginManager pluginManager;
    protected CordovaPlugin activityResultCallback;
    protected String initCallbackService;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            activity.finish();
        }
        return null;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        if (initCallbackService != null && activityResultCallback == null) {
            activityResultCallback = pluginManager.getPlugin(initCallbackService);
        }
    }

    /**
     * The plug-in that asked for the result gets it; plug-ins that started the activity
     * themselves (no callback set) all get it and check the request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
            return true;
        }
        if (pluginManager != null) {
            pluginManager.onActivityResult(requestCode, resultCode, intent);
            return true;
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityResultCallback != null) {
            outState.putString(CALLBACK_SERVICE, activityResultCallback.getServiceName());
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        initCallbackService = savedInstanceState.getString(CALLBACK_SERVICE);
    }
}
