package com.elvezo.foundation.hybrid.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HybridPageTest {

    /** Opens a page the way the app does and returns its web view. */
    private static WebViewActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewManager.getInstance().startWebView(from, url);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }

    /** A finger down at y 100, moved down by dy in steps, then lifted. */
    private static void pull(View view, int dy) {
        // For dy 200, moves are sent at y 120, 140 … 300 and the finger lifts at 300.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int y = 120; y <= 100 + dy; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
    }

    @Test
    public void aFailedPageReloadsOnlyOnAPullPastTheTriggerFromItsTop() {
        String url = UrlHelper.help_html();
        WebViewActivity page = open(url);
        WebView webView = (WebView) page.getWebView();
        ShadowWebView web = shadowOf(webView);
        // The refresh layout is taken to be the root's second child.
        View refresh = page._rootView.getChildAt(1);

        // A load error puts blankHtml in the web view, shows erroView and hides the web view.
        web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(UrlHelper.blankHtml, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.erroView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // the header travels half the finger's way and must pass 64dp
        webView.scrollTo(0, 50);
        // Scrolled down by 50, the web view can still scroll up, so even a 200 pull scrolls and
        // does not refresh.
        pull(refresh, 200);
        webView.scrollTo(0, 0);
        // At density 1, 100 moves the header 50, short of 64, so nothing reloads.
        pull(refresh, 100);
        assertEquals(UrlHelper.blankHtml, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.erroView.getVisibility());

        // 160 moves the header 80, past 64: the failed URL reloads and the page shows again.
        pull(refresh, 160);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.GONE, page.erroView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void fullscreenVideoClosedWithTheBackKeyTellsThePage() {
        WebViewActivity page = open(UrlHelper.help_html());
        boolean[] hidden = {false};
        shadowOf((WebView) page.getWebView()).getWebChromeClient().onShowCustomView(new View(page), () -> hidden[0] = true);
        Dialog fullscreen = ShadowDialog.getLatestDialog();
        fullscreen.onBackPressed();
        // Runs the main looper so the dismissal and the hide callback happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fullscreen.isShowing());
        assertTrue(hidden[0]);
    }
}
