/*
 * Shows the market web page on its own, with no tab strip. getUrl supplies the address, and the
 * other overrides only call the WebViewFragment base.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;

public class MarketFragmentNoTab extends WebViewFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getUrl() {
        return UrlHelper.market_html();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
