/*
 * Launches WelcomeActivity through Device and checks which screen it opens next. The outcome
 * depends on the launch config held by the stub backend, flags stored on the phone, the network
 * state and the link in the launch intent. Each test gets a fresh Device and a reset, running
 * backend. The backend is reset and restarted again afterwards because tests change its config or
 * stop it. setLaunchImage edits that config by reflection.
 */
package com.elvezo.dailystyle.buyer.ui_launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.hybrid.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.StubBackend;

/** The screens WelcomeActivity opens, by the server's launch config, what the phone holds and the link it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Device device;

    @Before
    public void setUp() {
        StubBackend.reset();
        StubBackend.start();
        device = new Device();
    }

    @After
    public void tearDown() {
        StubBackend.reset();
        StubBackend.start();
    }

    private Activity launch() {
        device.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        return device.next(15000);
    }

    @Test
    public void aDownloadedLaunchVideoPlaysWithItsLink() throws Exception {
        String video = StubBackend.BASE + "/media/launch.mp4";
        setLaunchImage(video);
        // The mark keyed by the video URL is set so the launch treats the video as already
        // downloaded and plays it at once.
        AppContext.getInstance().putMarkBoolean(video, true);
        Activity next = launch();
        assertTrue(next instanceof VideoActivity);
        assertEquals(VideoActivity.VIDEO, next.getIntent().getIntExtra("type", -1));
        assertEquals(video, next.getIntent().getStringExtra("img"));
    }

    @Test
    public void startImageLoadedOnWifiShowsOnTheNextLaunch() {
        device.wifi();
        // The first launch on wifi must show the guide; only after the device's services have
        // finished must the second launch show AppStartActivity.
        assertTrue(launch() instanceof GuideActivity);
        device.awaitServices(15000);
        assertTrue(launch() instanceof AppStartActivity);
        // back during the start image leaves the app: nothing opens when its two seconds are up
        device.current.onBackPressed();
        assertNull(device.next(3000));
    }

    @Test
    public void withoutNetworkAShownGuideLeavesStraightToMain() {
        // With the guide marked as seen, the backend stopped and the device offline, there is no
        // config to act on, and the launch must go straight to MainActivity.
        AppContext.getInstance().appPref().setShowed();
        StubBackend.stop();
        device.offline();
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void aLinkOfTheAppsSchemeOpensItsPageOverTheMainScreen() {
        String page = StubBackend.BASE + "/h5/topic.html?id=summer";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dailystylebuyer:url$" + page));
        // The link is resolved through the package manager, so the launch uses whichever activity
        // the manifest registers for the app's scheme rather than a named class.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        device.launch(link.setClassName(target.packageName, target.name));
        assertTrue(device.next(5000) instanceof MainActivity);
        Activity web = device.next(5000);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(page, web.getIntent().getStringExtra("url"));

        // a link to a page that is not the app's opens the main screen only
        device.launch(new Intent(link).setData(Uri.parse("dailystylebuyer:url$http://pages.example/h5/topic.html")));
        assertTrue(device.next(5000) instanceof MainActivity);
        // Any second screen within a second would mean the outside page was opened; null means
        // only the main screen came up.
        assertNull(device.next(1000));
    }

    /** The server's launch config with another start image (the stub backend has no call for it). */
    private static void setLaunchImage(String image) throws Exception {
        // The system class loader is asked for StubBackend, so the class read here is that
        // loader's copy, not the one Robolectric's sandbox loader provides.
        Class<?> server = Class.forName(StubBackend.class.getName(), true, ClassLoader.getSystemClassLoader());
        Field store = server.getDeclaredField("store");
        store.setAccessible(true);
        // store is a static field, so get takes null; its data field holds the JSON tree whose
        // guide object carries the start image.
        Object shop = store.get(null);
        Field data = shop.getClass().getDeclaredField("data");
        data.setAccessible(true);
        Object json = data.get(shop);
        // The JSON calls also go through reflection, because those classes come from the other
        // loader and cannot be cast to the types visible here.
        Object guide = json.getClass().getMethod("getAsJsonObject", String.class).invoke(json, "guide");
        guide.getClass().getMethod("addProperty", String.class, String.class).invoke(guide, "image", image);
    }
}
