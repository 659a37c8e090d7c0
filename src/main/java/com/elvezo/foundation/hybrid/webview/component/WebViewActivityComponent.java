/*
 * Opens web pages as separate activities through WebViewActivity and tracks the open pages in the
 * inherited _stackActivities list, with index 0 as the bottom page. close pops the page held in
 * _current and makes the new top entry current. returnInitWebView closes every page except the
 * bottom one, and quit closes all of them. addActivityStack only appends and trims the list; it
 * never sets _current.
 */
package com.elvezo.foundation.hybrid.webview.component;

import android.content.Context;

import com.elvezo.foundation.hybrid.webview.WebViewActivity;

import org.json.JSONObject;

public class WebViewActivityComponent extends WebViewComponent {
    public WebViewActivityComponent(Context context, String url) {
        super(context, url);
    }


    /**
     * Forwards the stored context and url together with params and openAlone to
     * WebViewActivity.startActivity.
     */
    public void startup(JSONObject params, boolean openAlone) {
        WebViewActivity.startActivity(_context, _url, openAlone, params);
    }


    public void startup(boolean openAlone) {
        startup(new JSONObject(), openAlone);
    }

    public void startup() {
        startup(true);
    }

    @Override
    public void close() {
        if (_current != null) {
            _current.close();
            //这里直接考虑只有一个控制是当前
            _stackActivities.remove(_current);
            _current = null;
            // With an emptied stack _current stays null, so a later close() does nothing.
            if (_stackActivities.size() > 0)
                _current = _stackActivities.get(_stackActivities.size() - 1);
        }
    }

    @Override
    public void returnInitWebView() {        //表示只留下_stackActivities的第一个
        // Walking from the top down means removing index i never shifts an entry still to be
        // visited; stopping at 1 keeps the bottom page.
        for (int i = _stackActivities.size() - 1; i >= 1; i--) {
            WebViewInterface activity = _stackActivities.get(i);
            activity.close();
            _stackActivities.remove(i);
        }
    }


    @Override
    public void quit() {            //表示从栈顶向栈底出退.
        for (int i = _stackActivities.size() - 1; i >= 0; i--) {
            WebViewInterface activity = _stackActivities.get(i);
            activity.close();
            _stackActivities.remove(i);
        }
    }

    @Override
    public void addActivityStack(WebViewInterface activity) {
        _stackActivities.add(activity);
        // With MAX_PAGE 20, adding a 21st page closes and removes index 1, which leaves the root
        // page plus the 19 newest pages.
        while (_stackActivities.size() > MAX_PAGE) {
            WebViewInterface activity1 = _stackActivities.get(1);
            activity1.close();
            _stackActivities.remove(1);
        }

    }


}
