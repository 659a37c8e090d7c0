/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): no push service here;
 * init marks the client ready and setAlias keeps the alias and answers its callback with 0 (done)
 * on the main thread, or 6001 (not initialised) before init.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {
    private static boolean initialized;
    private static String alias;

    public static void init(Context context) {
        initialized = true;
    }

    public static String getAlias() {
        return alias;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final int code = initialized ? 0 : 6001;
        if (code == 0) {
            alias = newAlias;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, newAlias, Collections.<String>emptySet());
                }
            });
        }
    }
}
