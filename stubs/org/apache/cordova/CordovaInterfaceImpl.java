// Stand-in for Apache Cordova's CordovaInterfaceImpl (org.apache.cordova): routes activity results to plug-ins.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CordovaInterfaceImpl implements CordovaInterface {
    protected Activity activity;
    protected PluginManager pluginManager;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /** The plug-ins all get the result and check the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cordova gives the result only to the plug-in that started the activity.
        if (pluginManager != null) {
            pluginManager.onActivityResult(requestCode, resultCode, intent);
            return true;
        }
        return false;
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
    }
}
