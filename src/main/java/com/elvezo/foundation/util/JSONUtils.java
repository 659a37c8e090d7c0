/*
 * Reads fields from org.json objects so that a missing key and an explicit JSON null both yield
 * the caller's default, and converts between JSON text and Java objects with one shared Gson
 * instance. The getters build on hasNonNull, and the string-array and object-list helpers build on
 * the array getters.
 */
package com.elvezo.foundation.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads org.json values with defaults and maps JSON to model objects with Gson.
 */
public class JSONUtils {

    private static final Gson gson = new Gson();

    public static boolean hasNonNull(JSONObject json, String key) {
        // has alone is true for a key holding JSON null; isNull catches that, and a null object
        // counts as missing.
        return json != null && json.has(key) && !json.isNull(key);
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (!hasNonNull(json, key)) {
            return defaultValue;
        }
        // optString turns a number or boolean into its text, so {"n":5} gives "5".
        return json.optString(key, defaultValue);
    }

    /** The value as an int, also when the server sends it as a string ("0"). */
    public static int getStringAsInt(JSONObject json, String key, int defaultValue) {
        String value = getString(json, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Tries an integer first, then a double so "3.7" or "5.0" gives 3 or 5 (truncated
            // towards zero); anything else falls back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        if (!hasNonNull(json, key)) {
            return defaultValue;
        }
        JSONArray array = json.optJSONArray(key);
        // A key holding something other than an array, such as a string, gives the default too.
        return array != null ? array : defaultValue;
    }

    public static String[] getStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Each element becomes its text, numbers included: [1,"a"] gives {"1","a"}.
            result[i] = array.optString(i);
        }
        return result;
    }

    public static String[] getStringArray(JSONObject json, String key, String[] defaultValue) {
        // A missing or non-array key yields defaultValue, which may be null.
        return getStringArray(getJSONArray(json, key, null), defaultValue);
    }

    public static <T> T getObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Goes through the object's text so Gson can bind it to the class's fields; keys with no
        // matching field are skipped.
        return gson.fromJson(json.toString(), clazz);
    }

    public static <T> ArrayList<T> getObjectList(JSONArray array, Class<T> clazz) throws JSONException {
        ArrayList<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements are bound one by one; a null or empty array gives an empty list, not null.
            list.add(gson.fromJson(array.get(i).toString(), clazz));
        }
        return list;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return toJson(object, false);
    }

    public static String toJson(Object object, boolean serializeNulls) {
        return gson.toJson(object);
    }

    public static String fromHashMap(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    /** The top-level keys of a JSON object text with their values as strings; empty when not JSON. */
    public static Map<String, String> parseKeyAndValueToMap(String source) {
        Map<String, String> map = new HashMap<String, String>();
        if (source == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(source);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays come back as their JSON text, numbers as their text.
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
