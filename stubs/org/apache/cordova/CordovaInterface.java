// Stand-in for Apache Cordova's CordovaInterface (org.apache.cordova): the host activity as plug-ins see it.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();

    /** Page and plug-in messages ("onPageStarted", "onPageFinished", "onReceivedError", ...). */
    Object onMessage(String id, Object data);
}
