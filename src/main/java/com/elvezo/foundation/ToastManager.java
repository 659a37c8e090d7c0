package com.elvezo.foundation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.app.AppContext;

/**
 * Shows toasts from any thread through the application context; a new message replaces the one
 * still showing.
 */
public class ToastManager {

    public static final ToastManager manager = new ToastManager();

    private Toast toast;

    private Context context() {
        return AppContext.getInstance();
    }

    public void show(int resId) {
        show(context().getString(resId));
    }

    public void show(final String text) {
        // Null or empty text shows nothing and leaves the current toast up.
        if (text == null || text.length() == 0) {
            return;
        }
        // Off the main thread the call is re-posted to the main looper, so worker threads may call
        // this and the toast field is only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        // Cancelling the previous toast makes the new text replace it at once instead of queueing
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The add-to-cart toast, centred; the caller may show it again or cancel it. Main thread only. */
    public Toast showAddCart(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
}
