package com.elvezo.foundation.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared pool of worker threads.
 */
public class ThreadUtils {

    /**
     * Adds a thread per task when none is idle and reuses idle ones; tasks run in no set order.
     */
    private static final ExecutorService workPool = Executors.newCachedThreadPool();
    private static Handler uiHandler;

    /**
     * Made once, on first use; synchronized so two threads cannot make two handlers.
     */
    private static synchronized Handler uiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            uiHandler().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // Always posted, even from the main thread, so it runs after the delay and never at once.
        uiHandler().postDelayed(runnable, delayMillis);
    }

    public static void runOnWorkThread(Runnable runnable) {
        workPool.execute(runnable);
    }

    /** Runs on the given executor, e.g. a single-thread queue that keeps the order. */
    public static void runOnWorkThread(ExecutorService executor, Runnable runnable) {
        executor.execute(runnable);
    }
}
