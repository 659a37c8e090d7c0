/*
 * Shows the category web page as a tab. Once the activity exists, it turns on the navigation bar,
 * sets the title background and passes null to registerBack. getUrl supplies the page address to
 * the WebViewFragment base.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;

public class ClassMarkFragment extends WebViewFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showNavigationBar(true);
        _navBar.setTitleBackGround(R.drawable.ic_home_title);
        _navBar.registerBack(null);
    }

    @Override
    public String getUrl() {
        return UrlHelper.category_html();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
