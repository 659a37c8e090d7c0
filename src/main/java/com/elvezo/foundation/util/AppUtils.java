/*
 * Reads facts about the installed application (name, version, device id, channel) and offers asset
 * reading and clipboard copying. Most methods take a Context; getChannel uses the application
 * context from AppContext instead.
 */
package com.elvezo.foundation.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elvezo.dailystyle.buyer.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Facts about the installed app. Device id and version name are droidparts' AppUtils.
 */
public class AppUtils {

    public static String getDeviceId(Context context) {
        return org.droidparts.util.AppUtils.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, false);
    }

    public static String getVersionName(Context context, boolean withVersionCode) {
        return org.droidparts.util.AppUtils.getVersionName(context, withVersionCode);
    }

    public static String getAppName(Context context) {
        // The label comes from the manifest and may be a string resource, which loadLabel
        // resolves.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The distribution channel: the manifest meta-data UMENG_CHANNEL, "" when there is none. */
    public static String getChannel() {
        Context context = AppContext.getInstance();
        try {
            // GET_META_DATA is needed for metaData to be filled; without it the bundle is null and
            // the channel comes back empty.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("UMENG_CHANNEL") != null) {
                // A meta-data value that looks like a number is stored as one, so String.valueOf
                // is used; getString would give null for an Integer.
                return String.valueOf(meta.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The text of an assets file, null when it cannot be read. */
    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, so the whole file is held in memory
            // before decoding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes as UTF-8 whatever the platform default is.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, a missing file included, gives null; the stream is still closed in
            // finally.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Puts the text on the clipboard. */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(getAppName(context), text));
    }
}
