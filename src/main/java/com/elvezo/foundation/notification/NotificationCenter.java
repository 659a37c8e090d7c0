/*
 * Lets code anywhere in the process post keyed notifications to listeners registered under that
 * key. postNotification builds a Notification and hands it to deliver on the main thread, at once
 * when already there, else through the main-looper handler. The listener map is guarded by the
 * instance lock, and deliver walks a snapshot so listeners may add or remove listeners while being
 * called.
 */
package com.elvezo.foundation.notification;

import android.os.Handler;
import android.os.Looper;

import com.elvezo.foundation.notification.NotificationListener.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide keyed notifications. Listeners are called on the main thread (at once when posted
 * there, else posted to it), newest first; a listener that returns true consumes the notification
 * and the older ones do not get it.
 */
public class NotificationCenter {

    public static NotificationCenter defaultCenter = new NotificationCenter();

    private final Map<String, List<NotificationListener>> listeners = new HashMap<String, List<NotificationListener>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void addListener(String key, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<NotificationListener>();
            listeners.put(key, list);
        }
        // A listener is kept once per key, so adding it twice does not make it hear a notification
        // twice.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Removes the listener from every key. */
    public synchronized void removeListener(NotificationListener listener) {
        // Emptied lists stay in the map; deliver treats an empty list like a missing key.
        for (List<NotificationListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void postNotification(String key) {
        postNotification(key, null, 0);
    }

    public void postNotification(String key, Object object) {
        postNotification(key, object, 0);
    }

    public void postNotification(String key, int arg1) {
        postNotification(key, null, arg1);
    }

    public void postNotification(String key, Object object, int arg1) {
        final Notification notification = new Notification();
        notification.key = key;
        notification.object = object;
        notification.arg1 = arg1;
        postNotification(notification);
    }

    public void postNotification(final Notification notification) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(notification);
        } else {
            // From a worker thread delivery happens later, so listeners may not have run when this
            // returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(notification);
                }
            });
        }
    }

    private void deliver(Notification notification) {
        List<NotificationListener> copy;
        synchronized (this) {
            List<NotificationListener> list = listeners.get(notification.key);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy is taken under the lock but listeners run outside it, so a change made
            // during delivery affects only later notifications.
            copy = new ArrayList<NotificationListener>(list);
        }
        // Walks from the last added to the first: with A added before B, B is called first and, if
        // it returns true, A is skipped.
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (copy.get(i).onNotification(notification)) {
                break;
            }
        }
    }
}
