package com.elvezo.dailystyle.buyer.ui_market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.hybrid.webview.WebViewActivity;

import org.apache.cordova.engine.SystemExposedJsApi;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Search: the search page, and a word searched there reaching the results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aSearchedWordReachesTheResultsPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ShadowWebView web = shadowOf((WebView) search.getWebView());
        String layer = UrlHelper.getWebHost() + "/home/searchlayer";
        assertEquals(layer, web.getLastLoadedUrl());

        // the search page opens its results, relative to itself, through cordova.exec("AppControl", "openURL", ...)
        String word = "词" + System.nanoTime();
        SystemExposedJsApi bridge = (SystemExposedJsApi) web.getJavascriptInterface("_cordovaNative");
        bridge.exec("AppControl", "openURL", "AppControl1",
                new JSONArray().put("search?keyword=" + Uri.encode(word)).put("").toString());
        Intent results = shadowOf(search).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, results).setup().get();
        String url = shadowOf((WebView) page.getWebView()).getLastLoadedUrl();
        assertEquals(UrlHelper.getWebHost() + "/home/search?keyword=" + Uri.encode(word), url);
        assertEquals(word, Uri.parse(url).getQueryParameter("keyword"));
    }
}
