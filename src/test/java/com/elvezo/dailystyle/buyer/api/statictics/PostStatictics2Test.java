/*
 * Checks that statistic events are batched. After one addStatistic the event waits in
 * statictis2.events. After a second call, both must reach the stub backend stored next to each
 * other, in the order they were added.
 */
package com.elvezo.dailystyle.buyer.api.statictics;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvezo.dailystyle.buyer.app.AppContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PostStatictics2Test {

    @Test
    public void twoEventsArePostedAsOneBatch() {
        StubBackend.start();
        AppContext.getInstance().addStatistic("直播打点一", "LiveVideoActivity");
        assertEquals(1, AppContext.getInstance().statictis2.events.size()); // held until a second comes
        AppContext.getInstance().addStatistic("直播打点二", "LiveVideoActivity");
        // Polls until the backend has recorded the second event; the first is then looked up and
        // must sit directly before it.
        waitFor(() -> StubBackend.statistics().contains("直播打点二"));
        List<String> got = StubBackend.statistics();
        int first = got.indexOf("直播打点一");
        assertTrue(first >= 0 && "直播打点二".equals(got.get(first + 1)));
    }
}
