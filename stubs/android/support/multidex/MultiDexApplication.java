/*
 * Stand-in for support library's android.support.multidex.MultiDexApplication (not in support-v4
 * r7): on a JVM there is no dex limit, so it is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the support library's, this never calls MultiDex.install in attachBaseContext.
 */
public class MultiDexApplication extends Application {
}
