/*
 * Shares a goods page through ShareHelper and picks a platform in the share dialog it shows. The
 * test then expects the success toast and exactly one more share statistic at the stub backend.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /** Shares the goods page on the platform picked in the share sheet. */
    private static void shareGoodsOn(Activity activity, String platform) {
        ShareHelper.shareGoodDetailInfo(activity, "真丝连衣裙", StubBackend.BASE + "/img/p1001.png",
                StubBackend.BASE + "/h5/goods.html?pid=p1001", "夏日新品");
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The item index is found from the dialog's own labels, so the pick follows the label
        // rather than a fixed position; indexOf gives -1 when no item has that label.
        shadowOf(sheet).clickOnItem(Arrays.asList(shadowOf(sheet).getItems()).indexOf(platform));
    }

    private static int shareEvents() {
        return java.util.Collections.frequency(StubBackend.statistics(), "分享");
    }

    @Test
    public void goodsShareReportsItsResult() {
        StubBackend.start();
        // The backend is started but not reset here, so earlier share events may already be
        // counted; the test checks only the difference from this starting count.
        int counted = shareEvents();
        Activity activity = Robolectric.setupActivity(Activity.class);

        shareGoodsOn(activity, "QQ");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Polls until at least one new share event arrives, then the exact count rules out a
        // duplicate report.
        waitFor(() -> shareEvents() > counted);
        assertEquals(counted + 1, shareEvents());
    }
}
