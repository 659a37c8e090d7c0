/*
 * Boots the app from its launcher intent through the Device helper, swipes the guide pager until
 * the guide finishes, then reads the rows of the home list on the main screen. Each Device call
 * acts on the activity the previous one reached, so the steps must stay in this order.
 */
package com.elvezo.dailystyle.buyer.ui_main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.ui_launch.GuideActivity;
import com.elvezo.dailystyle.buyer.ui_market.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;

/** The launcher activity leads through the guide to MainActivity, whose home tab shows the server's home data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.EdgeGlow.class)
public class LaunchTest {

    @Test
    public void launchEndsOnTheHomeTabWithTheServersHomeData() {
        StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The first activity reached through the launcher must be the guide.
        Activity guide = device.next(15000);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // At most count + 1 swipes, one past the last page, and the loop stops as soon as the
        // guide is finishing; a 3-page guide gets up to 4 swipes.
        for (int i = 0; i <= pager.getAdapter().getCount() && !guide.isFinishing(); i++) {
            device.swipeLeft(pager);
        }
        Activity main = device.next(5000);
        assertTrue(main instanceof MainActivity);
        // Lets 3000 ms pass so the home data can load before the rows are read.
        device.idle(3000);
        // the rows of the home list: the server's home data, its products' titles and prices (599 before, 399 now) merged in
        HomeFragment home = (HomeFragment) ((MainActivity) main).getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < home.mListAdapter.getCount(); i++) {
            // Each row is rendered fresh and Device.collect adds its texts to rows, so a title or
            // price anywhere in a row's views can match.
            Device.collect(home.mListAdapter.getView(i, null, home.mListView), rows);
        }
        // The whole row list is the failure message, so a miss shows what was there.
        assertTrue(rows.toString(), rows.contains("真丝印花连衣裙") && rows.contains("¥599") && rows.contains("更多包袋"));
    }
}
