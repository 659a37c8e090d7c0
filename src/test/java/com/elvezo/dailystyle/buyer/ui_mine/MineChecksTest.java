/*
 * Checks the guards on the mine screens: the nickname editor's submit button and its no-change
 * path, the signed-out mine tab, and the cap on badge counts. title reads one grid cell's label by
 * child position.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;

import backend.StubBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks the mine screens make before they act. */
@RunWith(RobolectricTestRunner.class)
public class MineChecksTest {

    /**
     * Cells are read as laid-out children, so this only works once the grid has created them.
     */
    private static String title(GridView grid, int cell) {
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void nicknameMustBeGivenAndChanged() throws Exception {
        Device.login();
        EditUserNameActivity a = Robolectric.buildActivity(EditUserNameActivity.class).setup().get();
        EditText name = a.findViewById(R.id.edt_user_name);
        View submit = a.findViewById(R.id.txt_submit);
        name.setText("");
        // An empty name keeps submit disabled.
        assertFalse(submit.isEnabled());

        // The name entered matches the signed-in user's current nickname, so submit is enabled but
        // submitting only shows the no-change toast and closes the screen.
        name.setText("小雅");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("你没有任何修改", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mineTabSignedOutAsksForLogin() throws Exception {
        // There is no login here, so the tab is shown signed out.
        StubBackend.start();
        MainActivity main = MineTests.mineTab();
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // All five order prompt badges stay hidden when signed out.
        for (int id : new int[]{R.id.iv_prompt, R.id.iv_prompt1, R.id.iv_prompt2, R.id.iv_prompt3, R.id.iv_prompt4})
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        // the server's invite button fills its own cell, the coupon cell keeps its label
        GridView grid = main.findViewById(R.id.gridView);
        // Waits until all six cells exist and the invite cell has its server label; the coupon
        // cell at index 0 keeps its own label.
        waitFor(() -> grid.getChildCount() == 6 && "邀请好友".equals(title(grid, 3)));
        assertEquals("优惠券", title(grid, 0));
        main.findViewById(R.id.llyt_mine_order).performClick();
        main.findViewById(R.id.layout_head).performClick();
        List<String> started = new ArrayList<>();
        // Drains every start recorded so far, noting the class name, or the action when an intent
        // has no component.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        // The last two starts are both the login screen, one for the order tap and one for the
        // head tap.
        assertEquals(LoginActivity.class.getName(), started.get(started.size() - 1));
        assertEquals(LoginActivity.class.getName(), started.get(started.size() - 2));
    }

    @Test
    public void badgeCountsAreCapped() {
        TextView badge = new TextView(RuntimeEnvironment.getApplication());
        // configTitle is called on a fresh fragment that is not attached to any activity.
        MineFragment mine = new MineFragment();
        mine.configTitle(badge, "98");
        assertEquals("98", badge.getText().toString());
        // 98 is shown as it is, but 120 is above 99 and is capped.
        mine.configTitle(badge, "120");
        assertEquals("99+", badge.getText().toString());
    }
}
