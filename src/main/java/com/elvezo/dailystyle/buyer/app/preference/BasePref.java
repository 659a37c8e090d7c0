/*
 * Gives typed reads with defaults, and writes that commit at once, over one SharedPreferences file
 * per name.
 */
package com.elvezo.dailystyle.buyer.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes over one SharedPreferences file, named by the subclass.
 */
public class BasePref {

    protected final SharedPreferences _pref;

    public BasePref(Context context, String file) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        _pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return _pref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread, once per call, and its boolean result
        // is dropped.
        _pref.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A key stored under another type makes the getter throw ClassCastException rather than
        // return the default.
        return _pref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        _pref.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return _pref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        _pref.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return _pref.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        _pref.edit().putLong(key, value).commit();
    }

    public void clear() {
        _pref.edit().clear().commit();
    }
}
