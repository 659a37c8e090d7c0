/*
 * Shows the shopping cart as a web page inside a WebViewFragment and keeps a native edit/done
 * button in step with it. The right button's own text is the only record of the mode. A tap reads
 * that text, flips it and posts onCartEdit or onCartDone to the page. The onEditDone notification,
 * a showLoading call with isProgress false and each resume while visible all put the label back to
 * 编辑. The listener registered in onActivityCreated is removed in onDestroyView.
 */
package com.elvezo.dailystyle.buyer.ui_cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.foundation.hybrid.webview.WebViewFragment;
import com.elvezo.foundation.hybrid.webview.component.ShareValue;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.notification.NotificationListener;

public class CartFragment extends WebViewFragment implements NotificationListener,View.OnClickListener{

    /** Added with each view in onActivityCreated and removed with it in onDestroyView. */
    private NotificationListener editDoneListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("购物车");

        // The back slot shows the advisory icon and, instead of navigating back, hands the
        // activity to IMHelp's openServer.
        _navBar.registerBack(R.mipmap.btn_advisory, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMHelp.getInstance().openServer(getActivity());
            }
        });

        _navBar.registerRightTitle("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because the mode lives only in the label, any code that changes the button text
                // also decides which message the next tap sends to the page.
                if("编辑".equals(_navBar.mTxtRightBtn.getText().toString())){
                    _navBar.mTxtRightBtn.setText("完成");
                    WebViewManager.getInstance().getFaceByView(getWebView()).postMessage("onCartEdit",null);
                }else{
                    _navBar.mTxtRightBtn.setText("编辑");
                    WebViewManager.getInstance().getFaceByView(getWebView()).postMessage("onCartDone",null);
                }
            }
        });

        NotificationCenter.defaultCenter.addListener("onEditDone", editDoneListener = new NotificationListener() {
            @Override
            public boolean onNotification(Notification notification) {
                _navBar.mTxtRightBtn.setText("编辑");
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes away, so a later onEditDone cannot reach
        // the destroyed nav bar.
        NotificationCenter.defaultCenter.removeListener(editDoneListener);
        super.onDestroyView();
    }

    @Override
    public void showLoading(boolean isProgress) {
        super.showLoading(isProgress);

        // When isProgress is false the label is reset to 编辑, so the next tap sends onCartEdit.
        if(!isProgress){
            _navBar.mTxtRightBtn.setText("编辑");
        }
    }

    @Override
    public String getUrl() {
        return UrlHelper.cart_html();
    }

    @Override
    public void showShare2(ShareValue shareValue) {

    }

    @Override
    public void customOnResume() {
        super.customOnResume();
        // Only a visible fragment reloads the cart page; the label is reset along with the reload,
        // so the first tap after it sends onCartEdit.
        if(!isHidden()) {
            appView.loadUrl(getUrl());
            _navBar.mTxtRightBtn.setText("编辑");
        }
    }
}
