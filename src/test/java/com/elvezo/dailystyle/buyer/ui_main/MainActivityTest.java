/*
 * Checks the main screen's tab routing, its back-key handling and its cart badge. open() starts
 * the stub backend, launches a plain activity and uses it as the context for
 * MainActivity.startActivity with tab 0, then returns the main screen that follows.
 */
package com.elvezo.dailystyle.buyer.ui_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.ui_cart.CartFragment;
import com.elvezo.foundation.notification.NotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open(Device device) {
        StubBackend.start();
        // The plain activity exists only so startActivity has an activity to start from.
        MainActivity.startActivity(device.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class)), 0);
        return (MainActivity) device.next(5000);
    }

    @Test
    public void theTabPassedInShowsAndBackLeadsHomeThenAsksForASecondPress() {
        Device device = new Device();
        MainActivity main = open(device);
        // The test keeps using the same main object after this call, so the tab change must land
        // on the screen already running.
        MainActivity.startActivity(main, 2);
        device.next(300);
        assertEquals(2, main._index);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_car)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(CartFragment.class.getName()).isVisible());

        // From a tab other than home, the first back press goes to tab 0 and does not leave the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(100);
        assertEquals(0, main._index);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_market)).isChecked());

        // Once on home, a back press shows the exit tip as a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartCountShowsOnTheBadge() {
        Device device = new Device();
        MainActivity main = open(device);
        TextView badge = main.findViewById(R.id.badge);
        // 120 is above 99, so the badge shows the capped text.
        NotificationCenter.defaultCenter.postNotification("update_count_of_cart", 120);
        device.idle(100);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        // A count of 0 hides the badge.
        NotificationCenter.defaultCenter.postNotification("update_count_of_cart", 0);
        device.idle(100);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
