/*
 * Handles uncaught exceptions by logging each one to logcat and appending its time, thread name
 * and stack trace to crash.log in the app's files folder. It then hands the exception to the
 * default handler that was installed before it. setDefaultUncaughtExceptionHandler installs it and
 * keeps that earlier handler.
 */
package com.elvezo.dailystyle.buyer.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Catches crashes: writes the stack trace to files/crash.log and hands the crash on to the
 * handler that was there before.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private AppException(Context context, Thread.UncaughtExceptionHandler previous) {
        // The application context outlives any activity this may be set up from.
        this.context = context.getApplicationContext();
        this.previous = previous;
    }

    public static void setDefaultUncaughtExceptionHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second install keeps the first, so one crash is never logged twice by chained copies.
        if (!(current instanceof AppException)) {
            Thread.setDefaultUncaughtExceptionHandler(new AppException(context, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AppException", "crash in " + thread.getName(), ex);
        PrintWriter writer = null;
        try {
            // true appends, so earlier crashes stay in the file.
            writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            writer.println(new Date() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // This runs after the file is closed, so the trace is written before the earlier handler
        // acts. With no earlier handler, the crash ends here.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
