/*
 * Drives the live-video screen under Robolectric against the stub backend, with a second socket
 * client joined to the same room as another viewer. Setup saves a local user, starts the screen
 * and brings the second client in, so both viewers are in the room before any test runs. Tests
 * send events through the second client's raw socket or through its helper calls, then read the
 * chat list by rendering every adapter row. Whatever the second client's listener receives is
 * logged in otherGot, so tests can also check what reached the other side.
 */
package com.elvezo.dailystyle.buyer.ui_livevideo;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.socket_io.SocketIo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {

    private ActivityController<LiveVideoActivity> controller;
    private LiveVideoActivity activity;
    /** A second viewer in the room, and what it receives. */
    private SocketIo other;
    /**
     * Each entry is the listener method's name, followed by a space and its first argument when it
     * got any; JUnit builds a fresh instance per test, so the list starts empty each time.
     */
    private final List<String> otherGot = new ArrayList<>();

    /**
     * Runs once for the whole class, before the first setUp.
     */
    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @Before
    public void setUp() {
        // The nickname saved here is the name the join, like and message rows below are matched
        // against.
        User user = new User();
        user.aid = "10001";
        user.nickname = "小雅";
        AppContext.getInstance().userPref().saveUserInfo(user);
        // setup() takes the activity through create, start and resume, so it is live before the
        // joins are awaited.
        controller = Robolectric.buildActivity(LiveVideoActivity.class).setup();
        activity = controller.get();
        // The proxy answers every listener method the same way: it appends the call to otherGot
        // and returns null.
        other = new SocketIo("20002", "阿青", (SocketIo.onSocketIoListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SocketIo.onSocketIoListener.class},
                (proxy, method, args) -> {
                    otherGot.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        // the screen's own join comes back once it is in the room; only then can it hear the other's
        waitFor(() -> rows().contains("小雅 入席啦，小二上酒！"));
        other.join();
        // Both conditions must hold, so each test starts with a non-empty praise count and the
        // second viewer's join row on screen.
        waitFor(() -> activity.mTvPraiseCount.getText().length() > 0 && rows().contains("阿青 入席啦，小二上酒！"));
    }

    @After
    public void tearDown() {
        // the screen's socket first: any release clears the app's socket field
        AppContext.getInstance().getSocketIo().release();
        // The second client is released only after the screen's socket.
        other.release();
        controller.pause().stop().destroy();
    }

    /** The chat list's rows as the screen shows them. */
    private List<String> rows() {
        // Rows are rendered fresh from the adapter with a null convertView, so the list reflects
        // the adapter's data whether or not a row is scrolled into view; every row view is cast to
        // TextView.
        ListView list = activity.findViewById(R.id.lv_live_video_message);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.mListAdapter.getCount(); i++) {
            rows.add(((TextView) activity.mListAdapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    @Test
    public void viewersInOneRoomSeeEachOthersJoinAndMessages() {
        // A message from another viewer shows as the sender's name, a colon and the text, with no
        // space.
        other.sendMessage("你好");
        waitFor(() -> rows().contains("阿青:你好"));
        assertTrue(rows().contains("小雅 入席啦，小二上酒！"));

        // This tap is what brings up mOnLineDialog, whose input field and send button are used
        // next.
        activity.findViewById(R.id.et_live_video).performClick();
        activity.mOnLineDialog.mEtInput.setText("欢迎");
        activity.mOnLineDialog.mBtnSend.performClick();
        // Passes only once the local row shows and the second viewer has logged a message callback
        // carrying both the JSON message field and the sender's nickname.
        waitFor(() -> rows().contains("小雅:欢迎") && otherGot.stream().anyMatch(
                got -> got.startsWith("message") && got.contains("\"message\":\"欢迎\"") && got.contains("小雅")));
    }

    @Test
    public void eventTypesAreHandledEachTheirWay() throws Exception {
        // a burst of 20 taps: twenty likes count, the twentieth also shows the crazy-like row
        int before = activity.mApiGetLiveInfo.mLiveInfo.liked.number;
        for (int i = 0; i < 20; i++) {
            activity.mIvPraise.performClick();
        }
        waitFor(() -> activity.mTvPraiseCount.getText().toString().equals("烧麦：" + (before + 20)));
        assertTrue(rows().contains("小雅 在疯狂点赞"));

        // a dumpling_currency reward waits 3 s; any other key shows at once
        other.mSocket.emit("callback", "{\"key\":\"dumpling_currency\",\"data\":{\"title\":\"代金券到账\",\"gain\":\"5元\"}}");
        other.mSocket.emit("callback", "{\"key\":\"share\",\"data\":{\"title\":\"分享奖励\",\"gain\":\"10团子币\"}}");
        // The share reward shows first although it was sent second, because only the other key is
        // held back.
        waitFor(() -> shownTitle().equals("分享奖励"));
        // The paused main looper moves 2900 ms past the share dialog, still under 3 s, so the held
        // reward must not be showing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotEquals("代金券到账", shownTitle());
        // Another 200 ms brings the total to 3100 ms, past the 3 s hold, so the held reward is now
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("代金券到账", shownTitle());
    }

    @Test
    public void eventsWithNoUserStillShowTheirRows() {
        // None of these events carries a user, and the last one has an empty aid.
        other.mSocket.emit("addCart", "{\"time\":1}");
        other.mSocket.emit("share", "{\"time\":2}");
        other.mSocket.emit("liked20", "{\"time\":3}");
        other.mSocket.emit("message", "{\"message\":\"有人吗\",\"time\":4}");
        other.mSocket.emit("message", "{\"user\":{\"aid\":\"\"},\"message\":\"在的\",\"time\":5}");
        // The wait is on the last event sent; the four earlier rows are checked after it, and each
        // one shows just its phrase, with no name in front.
        waitFor(() -> rows().contains(":在的"));
        assertTrue(rows().containsAll(List.of("悄悄滴将好吃的放进了购物车", "将主播分享给了小伙伴", "在疯狂点赞", ":有人吗")));
    }

    @Test
    public void aLiveWithNoInfoStillTakesShareGoodsAndLikes() {
        // a live the server no longer has: its screen never gets the live info
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("id", "0000000000000000000000ff");
        // This second screen runs beside the first one, which keeps its socket in the room.
        ActivityController<LiveVideoActivity> second = Robolectric.buildActivity(LiveVideoActivity.class, gone).setup();
        // The test passes only if both taps return normally on a screen whose live info never
        // arrived.
        second.get().mIvShare.performClick();
        second.get().mIvGood.performClick();
        int before = activity.mApiGetLiveInfo.mLiveInfo.liked.number;
        other.like();
        // The first screen still counts a like from the second viewer: its like number must rise
        // by exactly one.
        waitFor(() -> activity.mApiGetLiveInfo.mLiveInfo.liked.number == before + 1);
        // Only the second screen is closed here; tearDown closes the first.
        second.pause().stop().destroy();
    }

    @Test
    public void aCartAddTheServerRefusesShowsNoBanner() {
        // the phone keeps the user, but the server has no session for it and refuses the add
        activity.mIvGood.performClick();
        ((View) activity.mViewPagerDialog.mButtonList.get(0)).performClick();
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true only once 2000 ms have passed on the wall clock, so a late
        // reply to the add still has time to arrive before the checks.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, activity.mViewPagerDialog.mRllytAddCar.getVisibility());
        // No addCart event may reach the other viewer either.
        assertTrue(otherGot.stream().noneMatch(got -> got.startsWith("addCart")));
    }

    /**
     * Reads the latest dialog Robolectric recorded; it returns an empty string when there is none,
     * when it is no longer showing or when it has no title view, so callers never compare against
     * null.
     */
    private static String shownTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_toast_info_title);
        return title == null ? "" : title.getText().toString();
    }
}
