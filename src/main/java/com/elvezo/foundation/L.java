/*
 * Static logging helpers that do nothing when UrlHelper.apIType is Formal. Otherwise each call
 * formats its message once with String.format and writes it to logcat at debug, error or warning
 * level. It also mirrors the message to NSLogger with the tag in brackets in front. NSLogger drops
 * these messages until enableNSLogger has set up its client.
 */
package com.elvezo.foundation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.vendors.nslogger.NSLogger;

/**
 * Log tool class.
 */
public class L {
    public static void enableNSLogger(final Context context, final String host) {
        // Remote logging is never switched on for the Formal API type.
        if (UrlHelper.apIType != UrlHelper.ApIType.Formal) {
            NSLogger.getInstance().enableLogger(context, host);
        }
    }

    /**
     * A null format returns before formatting. Example: log("Net", "%d ms", 12) writes "12 ms" to
     * logcat and sends "[Net] 12 ms" to NSLogger.
     */
    public static void log(String tag, String format, Object... args) {

        if (UrlHelper.apIType != UrlHelper.ApIType.Formal) {
            if(format == null){
                return;
            }
            String message = String.format(format, args);
            Log.d(tag, message);
            NSLogger.getInstance().log("[" + tag + "] " + message);
        }
    }

    public static void error(String tag, String format, Object... args) {

        if (UrlHelper.apIType != UrlHelper.ApIType.Formal) {
            if(format == null){
                return;
            }

            String message = String.format(format, args);
            Log.e(tag, message);
            NSLogger.getInstance().log("[" + tag + "] " + message);

        }
    }

    public static void warn(String tag, String format, Object... args) {

        if (UrlHelper.apIType != UrlHelper.ApIType.Formal) {
            if (format == null) {
                return;
            }

            String message = String.format(format, args);
            Log.w(tag, message);
            NSLogger.getInstance().log("[" + tag + "] " + message);

        }
    }

    public static void logBitmap(String tag, String filePath, Bitmap bitmap) {
        if (UrlHelper.apIType == UrlHelper.ApIType.Formal) {
            return;
        }
    }
}
