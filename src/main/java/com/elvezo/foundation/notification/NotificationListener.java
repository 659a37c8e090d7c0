/*
 * Callback contract that receives a Notification, a plain holder carrying a key, two objects and
 * three integers.
 */
package com.elvezo.foundation.notification;

public interface NotificationListener {

    boolean onNotification(Notification evt);

    public static class Notification {
        public String key;
        public Object object;
        public Object object1;
        public int arg;
        public int arg1;
        public int arg2;
    }

}
