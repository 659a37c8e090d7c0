// Stand-in for Apache Cordova's CordovaPreferences (org.apache.cordova): name/value settings of the web layer.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<String, String>(20);
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public Map<String, String> getAll() {
        return prefs;
    }

    public boolean contains(String name) {
        return getString(name, null) != null;
    }

    /** Intent extras of the same (lower-case) name win over the stored value. */
    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        if (preferencesBundleExtras != null && preferencesBundleExtras.get(name) != null) {
            return String.valueOf(preferencesBundleExtras.get(name));
        }
        String value = prefs.get(name);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /** Copies every preference into the activity's intent extras, as Cordova does for old plug-ins. */
    public void copyIntoIntentExtras(Activity action) {
        for (String name : prefs.keySet()) {
            String value = prefs.get(name);
            if (value == null) {
                continue;
            }
            if ("true".equals(value) || "false".equals(value)) {
                action.getIntent().putExtra(name, Boolean.parseBoolean(value));
            } else {
                action.getIntent().putExtra(name, value);
            }
        }
    }
}
