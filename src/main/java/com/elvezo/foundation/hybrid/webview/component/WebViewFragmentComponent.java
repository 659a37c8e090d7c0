/*
 * Hosts web pages inside one WebViewFragment, either built here with getUrl bound to this
 * component's url or supplied by the caller. Pages added through addActivityStack become current
 * at once. When the stack grows past MAX_PAGE, the oldest page is dropped, so the bottom page is
 * not protected as it is in the activity variant. returnInitWebView has the same effect as quit.
 */
package com.elvezo.foundation.hybrid.webview.component;

import android.content.Context;

import com.elvezo.foundation.hybrid.webview.WebViewFragment;

public class WebViewFragmentComponent extends WebViewComponent {

    private WebViewFragment _webViewFragment;

    public WebViewFragmentComponent(Context context, String url) {
        super(context, url);
        // getUrl reads _url at call time, so the fragment always loads the url this component was
        // built with.
        _webViewFragment = new WebViewFragment()
        {

            @Override
            public String getUrl()
            {
                return WebViewFragmentComponent.this._url;
            }


        };
    }

    /**
     * _url is null here; the supplied fragment's own getUrl decides what loads.
     */
    public WebViewFragmentComponent(Context context, WebViewFragment view) {
        super(context, null);
        _webViewFragment = view;
    }

    public WebViewFragment getInitWebViewFragment() {
        return _webViewFragment;
    }


    @Override
    public void close() {
        // The page is removed from the stack only when its close() returns true; then _current
        // becomes the new top entry (it stays on the closed page when the stack is empty).
        if (_current.close()) {
            _stackActivities.remove(_current);
            if (_stackActivities.size() > 0)
                _current = _stackActivities.get(_stackActivities.size() - 1);
        }
    }

    @Override
    public void returnInitWebView() {
        quit();
    }

    @Override
    public void quit() {            //表示从栈顶向栈底出退.
        // Top-down order keeps the remaining indices valid while entries are removed.
        for (int i = _stackActivities.size() - 1; i >= 0; i--) {
            WebViewInterface activity = _stackActivities.get(i);
            activity.close();
            _stackActivities.remove(i);
        }
    }

    @Override
    public void addActivityStack(WebViewInterface activity) {
        _stackActivities.add(activity);
        _current = activity;
        // With MAX_PAGE 20, a 21st page closes and removes index 0, the oldest page, which leaves
        // the 20 newest.
        while (_stackActivities.size() > MAX_PAGE) {
            WebViewInterface activity1 = _stackActivities.get(0);
            activity1.close();
            _stackActivities.remove(0);
        }
    }




}
