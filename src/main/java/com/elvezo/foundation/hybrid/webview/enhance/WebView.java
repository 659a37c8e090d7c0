/*
 * Cordova system web view that adds an app marker to the user agent and swallows the back key. It
 * enables JavaScript whenever a chrome client is set and keeps that client for getWebChromeClient.
 * It forwards scroll changes to one optional listener.
 */
package com.elvezo.foundation.hybrid.webview.enhance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import org.apache.cordova.engine.SystemWebView;

public class WebView extends SystemWebView {
    android.webkit.WebChromeClient webChromeClient;
    public WebView(Context context) {
        this(context,null);
    }
    public WebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getSettings().setUserAgentString(getSettings().getUserAgentString()+" ElvezoApp/1.9");//设置userAgen
        // Returning true for KEYCODE_BACK consumes both down and up events, so the view never
        // handles back itself. All other keys return false and pass through.
        this.setOnKeyListener(
                new OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK)
                            return true;
                        return false;
                    }
                }
        );
    }
    @Override
    public void setWebChromeClient(android.webkit.WebChromeClient client) {
        // JavaScript is switched on here, so any view that gets a chrome client runs scripts. The
        // stored client is what getWebChromeClient returns, and it is null until this is called.
        getSettings().setJavaScriptEnabled(true);
        super.setWebChromeClient(client);
        webChromeClient=client;
    }
    @Override
    public android.webkit.WebChromeClient  getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * Holds at most one listener. setScrollChanged replaces it, and passing null stops forwarding.
     */
    ScrollChangedListener listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the view's own scroll handling finishes before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null)
            listener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollChanged(ScrollChangedListener listener){
        this.listener = listener;
    }
    /**
     * 滚动监听接口
     */
    public interface ScrollChangedListener {
        /**
         *
         * @param xStart
         *            现在水平位置
         * @param yStart
         *            现在垂直位置
         * @param xEnd
         *            改变之前水平位置
         * @param yEnd
         *            改变之前垂直位置
         */
        void onScrollChanged(int xStart, int yStart, int xEnd, int yEnd);
    }

}
