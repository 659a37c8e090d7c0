package com.elvezo.foundation.util;

import android.os.SystemClock;

public class ClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** True for a click within 500 ms of the one before, which is then to be ignored. */
    public static synchronized boolean isFastDoubleClick() {
        // Uptime does not move with wall-clock changes; one window is shared by all callers.
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL;
        // Every call restarts the window, so taps kept under 500 ms apart are all rejected; the
        // first call never is.
        lastClickTime = now;
        return fast;
    }
}
