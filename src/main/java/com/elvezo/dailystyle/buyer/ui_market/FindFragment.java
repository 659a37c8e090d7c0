/*
 * Shows the discover web page with the title "发现" and two navigation-bar buttons. The button
 * registered through registerBack uses the advisory icon and calls IMHelp.openServer. The share
 * button posts "onJournalShare" with no data to the bridge that WebViewManager finds for this
 * fragment's web view, so the loaded page handles the share.
 */
package com.elvezo.dailystyle.buyer.ui_market;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;

public class FindFragment extends WebViewFragment {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("发现");
        // The back slot gets an icon and its own listener here, so it serves as the advisory
        // button rather than going back.
        _navBar.registerBack(R.mipmap.btn_advisory, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMHelp.getInstance().openServer(getActivity());
            }
        });
        _navBar.registerShareView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewManager.getInstance().getFaceByView(getWebView()).postMessage("onJournalShare",null);
            }
        });
    }

    @Override
    public String getUrl() {
        return UrlHelper.find_html();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
