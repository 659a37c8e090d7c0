/*
 * A web page fragment tied to a SlidingTabLayout. It calls setCanSelected(false) on the strip when
 * a refresh starts and setCanSelected(true) once showLoading(false) is called.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import com.elvezo.foundation.hybrid.webview.WebViewFragment;

public abstract class MarketWebViewFragment extends WebViewFragment {
    public MarketWebViewFragment(SlidingTabLayout tab) {
        this.tab = tab;
    }

    public SlidingTabLayout tab;

    @Override
    public void onRefresh() {
        super.onRefresh();
        tab.setCanSelected(false);
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
        if (!show) {
            tab.setCanSelected(true);
        }
    }
}
