// Stand-in for Apache Cordova's CordovaPreferences (org.apache.cordova): name/value settings of the web layer.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<String, String>(20);

    /**
     * Ignores the bundle here; Cordova keeps it for later lookups.
     */
    public void setPreferencesBundle(Bundle extras) {
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    /** Copies every preference into the activity's intent extras, as Cordova does for old plug-ins. */
    public void copyIntoIntentExtras(Activity activity) {
        for (String name : prefs.keySet()) {
            String value = prefs.get(name);
            if (value == null) {
                continue;
            }
            if ("true".equals(value) || "false".equals(value)) {
                activity.getIntent().putExtra(name, Boolean.parseBoolean(value));
            } else {
                activity.getIntent().putExtra(name, value);
            }
        }
    }
}
