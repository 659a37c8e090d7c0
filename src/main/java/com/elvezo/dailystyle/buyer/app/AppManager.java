/*
 * Tracks open activities in one static list, shared by the instance methods and the static
 * finishAllActivity. Every read or change of the list happens under its lock. Activities are
 * finished on copies taken under the lock, with the finishing itself done outside it.
 */
package com.elvezo.dailystyle.buyer.app;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of open activities, so that one, one kind or all of them can be finished.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private static final List<Activity> activityStack = new ArrayList<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            // An activity is listed once, however often it is added.
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    /** Logs the heap in use as the activity opens. */
    public void addMemory(Activity activity) {
        Runtime rt = Runtime.getRuntime();
        Log.d("AppManager", activity.getClass().getSimpleName() + " memory "
                + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K of " + rt.maxMemory() / 1024 + "K");
    }

    /** Takes the activity off the stack once it is destroyed. */
    public void finalize(Activity activity) {
        // This is an overload taking an activity, not Object's finalize; it only removes the
        // activity and never finishes it.
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
        // An activity already finishing is not finished a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Matches are gathered first and finished afterwards, because finishActivity removes from
        // the list, and doing that while iterating it would throw ConcurrentModificationException.
        // Only the exact class matches, not subclasses.
        List<Activity> found = new ArrayList<Activity>();
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    found.add(activity);
                }
            }
        }
        for (Activity activity : found) {
            finishActivity(activity);
        }
    }

    public static void finishAllActivity() {
        List<Activity> all;
        synchronized (activityStack) {
            // The list is emptied before any finish, so a removal called back from a closing
            // activity finds nothing to remove.
            all = new ArrayList<Activity>(activityStack);
            activityStack.clear();
        }
        for (Iterator<Activity> it = all.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
