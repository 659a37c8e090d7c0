package com.elvezo.dailystyle.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.api.BaseRestApi;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.foundation.notification.NotificationCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * The system's part under Robolectric, for the start and the tests: starts the activities and
 * services the app asks for, runs the main looper in step with the app's threads, swipes, holds
 * the album, and reads the texts on the screen.
 */
public class Device {
    public static final String USER = "13800000001"; // seeded in the stub backend

    /** Robolectric turns edge effects off; with @Config(shadows = Device.EdgeGlow.class) they glow. */
    @Implements(EdgeEffect.class)
    public static class EdgeGlow {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // EdgeEffect.TYPE_GLOW
        }
    }

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<? extends Activity> last;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    public Activity current;

    /** A new phone: the image loader and the notification center are static and outlive a test. */
    public Device() {
        ImageLoader.getInstance().clearDiskCache();
        NotificationCenter.defaultCenter = new NotificationCenter(); // earlier tests' activities still listen
    }

    /** Runs the main looper until done holds (15 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The condition is checked first, so one that already holds returns without idling. The 20
        // ms real sleep lets the app's background threads make progress between looper runs.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The api's call, made off the main thread as the app makes it. */
    public static <T extends BaseRestApi> T call(T api) {
        // This blocks until the call ends. The main looper is not run meanwhile, so anything the
        // api posts to it waits for the next idle.
        Thread t = new Thread(() -> api.call(false));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return api;
    }

    /** Signs USER in as the app does, on fresh store data: the SMS code it is sent, typed on the login screen. */
    public static void login() {
        StubBackend.start();
        StubBackend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        smsCode(login, USER, R.id.edt_code);
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(login::isFinishing);
    }

    /** Asks for an SMS code with the screen's own button and types the code the server sent. */
    public static void smsCode(Activity a, String mobile, int codeField) {
        ((TextView) a.findViewById(codeField == R.id.edt_code ? R.id.edt_account : R.id.edt_input_phone)).setText(mobile);
        a.findViewById(R.id.btn_get_checkcode).performClick();
        // This waits for both the stored code and the success toast, so the code field is filled
        // only after the server has sent the code.
        waitFor(() -> StubBackend.lastSmsCode(mobile) != null
                && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码发送成功"));
        ((TextView) a.findViewById(codeField)).setText(StubBackend.lastSmsCode(mobile));
    }

    public void wifi() {
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public void offline() {
        // With no active network info, the app sees no connection.
        network(null);
    }

    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static <T> Class<? extends T> target(Intent intent, Class<T> kind) {
        try {
            // The intent must name its component. An implicit intent has none here and fails with
            // a NullPointerException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch(Intent intent) {
        Class<? extends Activity> cls = target(intent, Activity.class);
        // The running activity is reused only if it has the same class, is not finishing, and its
        // manifest launch mode is not standard.
        if (current != null && current.getClass() == cls && !current.isFinishing() && launchMode(cls) != ActivityInfo.LAUNCH_MULTIPLE) {
            last.newIntent(intent); // singleTop/singleTask: the running one takes the intent
            shadowOf(Looper.getMainLooper()).idle(); // and runs what it queued for it
            return current;
        }
        // The previous activity is paused and stopped, and destroyed only if it is finishing.
        // Otherwise it stays stopped, as on a back stack, and is never resumed again.
        if (last != null) {
            last.pause().stop();
            if (current.isFinishing()) {
                last.destroy();
            }
        }
        last = Robolectric.buildActivity(cls, intent).setup();
        return current = last.get();
    }

    private static int launchMode(Class<? extends Activity> cls) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity missing from the manifest is treated as standard, so a new one is always
            // built.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Runs the app until it opens another screen and shows that; null if none comes in time. */
    public Activity next(long timeoutMs) {
        // Each round idles 100 ms, then takes one started intent, which is consumed. An intent
        // redelivered to the running activity does not count as a new screen, so the loop goes on.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            idle(100);
            Intent intent = app.getNextStartedActivity();
            Activity before = current;
            if (intent != null && launch(intent) != before) {
                return current;
            }
        }
        return null;
    }

    /** Lets ms of looper time pass (real time for the app's threads), starting asked-for services. */
    public void idle(long ms) {
        // Time passes in 50 ms steps, so ms is rounded up to a multiple of 50. For example,
        // idle(120) runs 3 steps, which is 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent s; (s = app.getNextStartedService()) != null; ) {
                // A new instance is built for every start intent, even for a service that is
                // already running.
                ServiceController<? extends Service> service = Robolectric.buildService(target(s, Service.class), s).create();
                // Start ids count 1, 2, 3 and so on across all services started by this Device.
                service.startCommand(0, services.size() + 1);
                services.add(service);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until each started service has stopped itself (or the time is up), then ends them. */
    public void awaitServices(long timeoutMs) {
        // One deadline is shared by all services; it is not counted per service. Each service is
        // destroyed when the time is up, whether or not it stopped itself.
        long end = System.currentTimeMillis() + timeoutMs;
        for (ServiceController<? extends Service> s : services) {
            while (!shadowOf(s.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
                idle(100);
            }
            s.destroy();
        }
        services.clear();
    }

    /** An album (the device's MediaStore) of 300x400 pictures, one a name; returns their file paths. */
    public static List<String> album(String... names) throws IOException {
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Every row gets the same DATE_MODIFIED, so ordering by date does not tell the
            // pictures apart.
            row.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The images table of the device's media store, in memory. */
    public static class Album extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, description text,"
                    + " _display_name text, mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // If the insert fails, the id appended is -1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported, and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    public void swipeLeft(View view) {
        float y = view.getHeight() / 2f;
        // The swipe goes from 90% to 10% of the width at mid height. For a width of 1080 that is x
        // 972 to 108.
        drag(view, view.getWidth() * 0.9f, y, view.getWidth() * 0.1f, y);
    }

    public void swipeUp(View view) {
        float x = view.getWidth() / 2f;
        drag(view, x, view.getHeight() * 0.8f, x, view.getHeight() * 0.2f);
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // There are ten moves 40 ms apart, ending at 400 ms. The up event comes at 440 ms, 40 ms
        // after the last move.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 40, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 440, MotionEvent.ACTION_UP, toX, toY, 0));
        // This lets the scroll or page change that the drag started run on for 300 ms.
        idle(300);
    }

    /** The texts on the current screen, top to bottom. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out, true);
        return out;
    }

    public static void collect(View view, List<String> out) {
        collect(view, out, false);
    }

    /** The texts of the visible text views under view (only those inside the screen, if asked). */
    public static void collect(View view, List<String> out, boolean onScreen) {
        // A view that is invisible or gone is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getGlobalVisibleRect is false for a view lying wholly outside the window or clipped
        // away.
        if (view instanceof TextView && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        // The walk is depth-first in child order, so "top to bottom" follows the layout tree, not
        // the views' positions.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out, onScreen);
        }
    }
}
