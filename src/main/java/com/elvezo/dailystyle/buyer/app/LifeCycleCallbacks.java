/*
 * Implements every ActivityLifecycleCallbacks method by passing the event name and the activity's
 * local class name to L.log under one shared tag; TargetApi marks API 14, where this interface was
 * added.
 */
package com.elvezo.dailystyle.buyer.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.elvezo.foundation.L;

/**
 *
 * Activity的生命周期监听
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {



    /**
     * Passed as the first argument to each L.log call, followed by a format string with a single
     * %s.
     */
    private final String Tag = "Life cycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        L.log(Tag, "onActivityCreated %s", activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        L.log(Tag, "onActivityStarted %s", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        L.log(Tag, "onActivityResumed %s", activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        L.log(Tag, "onActivityPaused %s", activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        L.log(Tag, "onActivityStopped %s", activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        L.log(Tag, "onActivitySaveInstanceState %s", activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        L.log(Tag, "onActivityDestroyed %s", activity.getLocalClassName());
    }

}
