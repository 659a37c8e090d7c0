package com.elvezo.dailystyle.buyer.api.statictics;

import static org.junit.Assert.assertFalse;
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
    public void twoEventsArePostedAsOneBatch() throws InterruptedException {
        StubBackend.start();
        AppContext.getInstance().addStatistic("直播打点一", "LiveVideoActivity");
        Thread.sleep(500);
        assertFalse(StubBackend.statistics().contains("直播打点一"));
        AppContext.getInstance().addStatistic("直播打点二", "LiveVideoActivity");
        List<String> got = StubBackend.statistics();
        for (int i = 0; i < 100 && !got.contains("直播打点二"); i++) {
            Thread.sleep(20);
            got = StubBackend.statistics();
        }
        int first = got.indexOf("直播打点一");
        assertTrue(first >= 0 && "直播打点二".equals(got.get(first + 1)));
    }
}
