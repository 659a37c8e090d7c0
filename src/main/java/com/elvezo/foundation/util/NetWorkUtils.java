package com.elvezo.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state (NetUtils and com.elvezo.util.NetUtil are other names of this).
 */
public class NetWorkUtils {

    /**
     * Set by init; used whenever a caller passes a null context.
     */
    private static Context appContext;

    /** Keeps the application context for the calls that get none. */
    public static void init(Context context) {
        // The application context outlives any activity, so keeping it holds no screen in memory.
        appContext = context.getApplicationContext();
    }

    /**
     * A null context needs init to have run first. A missing connectivity service gives null,
     * which reads as not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        Context ctx = context != null ? context : appContext;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", another connected type's name in lower case, or "none". */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types use the system's type name; String.valueOf turns a null name into
                // "null".
                return String.valueOf(info.getTypeName()).toLowerCase();
        }
    }
}
