/*
 * Drives one login-to-logout cycle through MainActivity and checks that the push alias and the IM
 * session follow it. After Device.login and a main-looper idle, the alias must equal the user's
 * aid and the IM kit for that aid and app key must be logged in. Switching to index 2 must show
 * the nav_back view, whose click must start ChattingActivity. onLogout must then clear the alias
 * to an empty string and log the same kit out.
 */
package com.elvezo.dailystyle.buyer.common.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.mobileim.ChattingActivity;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppConfig;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A login joins push (alias = user id) and IM; the cart's service entry opens the IM chat; logout leaves both. */
@RunWith(RobolectricTestRunner.class)
public class PushImTest {

    @Test
    public void loginJoinsPushAndImAndLogoutLeavesThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.login();
        // Runs the tasks queued on the main looper so far, so the checks below see state set by
        // posted work.
        shadowOf(Looper.getMainLooper()).idle();

        String aid = AppContext.getInstance().userPref().getUserInfo().aid;
        // The kit is kept in a local so the very instance checked as logged in here is checked
        // again after logout.
        YWIMKit kit = YWAPI.getIMKitInstance(aid, AppConfig.IM_AppKey());
        assertEquals(aid, JPushInterface.getAlias());
        assertTrue(kit.isLoggedIn());

        main.onClickIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        View service = main.findViewById(R.id.nav_back);
        assertEquals(View.VISIBLE, service.getVisibility());
        service.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());

        AppContext.getInstance().onLogout();
        // Idled again so anything onLogout posted has run before the alias and session are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", JPushInterface.getAlias());
        assertFalse(kit.isLoggedIn());
    }
}
