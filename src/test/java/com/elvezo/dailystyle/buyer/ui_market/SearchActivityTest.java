/*
 * Opens the search screen the way the app does and checks that its web view loads the search layer
 * page under the configured web host.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Search: the search page on the web layer. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchOpensTheSearchLayerPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startActivity(home);
        // Robolectric records the start instead of running it; the captured intent is then used to
        // build the search screen, so it gets the same extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ShadowWebView web = shadowOf((WebView) search.getWebView());
        String layer = UrlHelper.getWebHost() + "/home/searchlayer";
        assertEquals(layer, web.getLastLoadedUrl());
    }
}
