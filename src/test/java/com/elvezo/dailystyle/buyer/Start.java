/*
 * Follows the app from its launcher screen to MainActivity and prints what each screen shows.
 * start first restores saved preferences and image cache files, then launches the app and loops on
 * Device.next, swiping the guide pager and, at MainActivity, scrolling its list and printing the
 * screens that open over it. After that it lets the started services finish and saves the state.
 * save and restore are a pair over one folder: prefs.ser holds every preference file as a map of
 * values, and images holds copies of the image loader's disk cache files.
 */
package com.elvezo.dailystyle.buyer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvezo.dailystyle.buyer.ui_launch.GuideActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The README's start (`mvn -B -q -Pstart test`; not part of the plain test run): starts the stub
 * backend, launches the manifest's launcher activity under Robolectric with the app's own
 * Application on a phone on wifi, follows the app from screen to screen up to MainActivity (swiping through the
 * guide when it shows) and prints each screen reached with its texts.
 * The app's preferences and its image cache are kept in target/start-state between runs, as a
 * phone keeps an app's data between launches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.EdgeGlow.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The start.state system property can move the state folder; it defaults under target.
        File state = new File(System.getProperty("start.state", "target/start-state"));
        backend.StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Device's constructor clears the image disk cache, so restore has to come after it or the
        // restored images would be wiped.
        Device device = new Device();
        // Before launch, so the first screen already reads the saved preferences.
        restore(state);
        device.wifi();
        // The package's launch intent names the manifest's launcher activity; Device.launch builds
        // it and sets it up.
        Activity screen = device.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (screen != null) {
            if (screen instanceof MainActivity) {
                // Three seconds of looper time for the main screen to load before its texts are
                // read.
                device.idle(3000);
            }
            print(screen, device.texts());
            if (screen instanceof MainActivity) {
                scrollHome(screen, device);
                // what the main screen opens by itself (an update prompt, when the server offers one)
                for (Activity over = device.next(2000); over != null; over = device.next(2000)) {
                    print(over, device.texts());
                }
                // Leaves the loop with screen non-null, so the check below passes.
                break;
            }
            if (screen instanceof GuideActivity) {
                ViewPager pager = screen.findViewById(R.id.viewpager);
                int pages = pager.getAdapter().getCount();
                System.out.println("   (swipes through the " + pages + " guide pages)");
                // At most pages + 1 swipes, stopping early once the guide finishes; with 3 pages,
                // up to 4 swipes.
                for (int i = 0; i <= pages && !screen.isFinishing(); i++) {
                    device.swipeLeft(pager);
                }
            }
            // Null after 15 s without a new screen ends the loop and leads to the failure below.
            screen = device.next(15000);
        }
        // Each started service gets up to 15 s to stop itself and is then destroyed, before the
        // state is saved.
        device.awaitServices(15000);
        save(state);
        // Checked after save, so a failed run's state is kept as well.
        if (screen == null) {
            throw new AssertionError("the app stopped before reaching MainActivity");
        }
    }

    /** Scrolls the home list on, as a user would, printing the texts that come up. */
    private static void scrollHome(Activity screen, Device device) {
        // The first ListView found depth-first; with none, the loop below does nothing.
        ListView list = findList(screen.getWindow().getDecorView());
        // Seeded with the texts already printed, so each swipe reports only new ones.
        Set<String> seen = new HashSet<>(device.texts());
        for (int i = 0; i < 8 && list != null; i++) {
            device.swipeUp(list);
            List<String> more = new ArrayList<>();
            for (String text : device.texts()) {
                // add is false for a text seen before, so a text that scrolls off and back is not
                // printed again.
                if (seen.add(text)) {
                    more.add(text);
                }
            }
            if (!more.isEmpty()) {
                System.out.println("   (scrolls on) " + String.join(" | ", more));
            }
        }
    }

    /**
     * Depth-first in child order; returns the first ListView or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Static, so a dialog still showing on a later screen is printed only once.
     */
    private static final Set<Dialog> PRINTED = new HashSet<>();

    private static void print(Activity screen, List<String> texts) {
        System.out.println("== " + screen.getClass().getSimpleName());
        if (!texts.isEmpty()) {
            System.out.println("   " + String.join(" | ", texts));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && PRINTED.add(dialog)) {
                List<String> shown = new ArrayList<>();
                // Without the on-screen filter, so all visible text views of the dialog count.
                Device.collect(dialog.getWindow().getDecorView(), shown);
                System.out.println("   [" + dialog.getClass().getSimpleName() + "] " + String.join(" | ", shown));
            }
        }
    }

    private static File prefsDir() {
        // save takes the preference file names from this folder.
        return new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
    }

    private static void save(File state) throws Exception {
        Map<String, Map<String, ?>> prefs = new HashMap<>();
        // listFiles gives null for a missing folder, which is treated as no preference files.
        File[] files = prefsDir().listFiles();
        for (File f : files == null ? new File[0] : files) {
            // Drops the .xml ending to get the name getSharedPreferences takes: settings.xml
            // becomes settings.
            String name = f.getName().replaceFirst("\\.xml$", "");
            // Copied into a HashMap, which is Serializable.
            prefs.put(name, new HashMap<>(RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
        }
        File images = new File(state, "images");
        // mkdirs also creates the state folder that prefs.ser is written into.
        images.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(state, "prefs.ser")))) {
            out.writeObject(prefs);
        }
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        File[] cached = cache.listFiles();
        for (File f : cached == null ? new File[0] : cached) {
            // Files of the same name are overwritten; older copies that are no longer in the cache
            // stay.
            Files.copy(f.toPath(), new File(images, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @SuppressWarnings("unchecked")
    private static void restore(File state) throws Exception {
        File saved = new File(state, "prefs.ser");
        // Nothing saved yet: the app starts on fresh data.
        if (!saved.exists()) {
            return;
        }
        Map<String, Map<String, ?>> prefs;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
            prefs = (Map<String, Map<String, ?>>) in.readObject();
        }
        for (Map.Entry<String, Map<String, ?>> file : prefs.entrySet()) {
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                    .getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit().clear();
            for (Map.Entry<String, ?> e : file.getValue().entrySet()) {
                Object value = e.getValue();
                if (value instanceof String) editor.putString(e.getKey(), (String) value);
                else if (value instanceof Integer) editor.putInt(e.getKey(), (Integer) value);
                else if (value instanceof Long) editor.putLong(e.getKey(), (Long) value);
                else if (value instanceof Float) editor.putFloat(e.getKey(), (Float) value);
                else if (value instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) value);
                else if (value instanceof Set) editor.putStringSet(e.getKey(), new HashSet<>((Set<String>) value));
            }
            // commit writes before returning, so the values are in place before launch.
            editor.commit();
        }
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        File[] images = new File(state, "images").listFiles();
        for (File f : images == null ? new File[0] : images) {
            // Saved images go back into the cache, replacing files of the same name.
            Files.copy(f.toPath(), new File(cache, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
