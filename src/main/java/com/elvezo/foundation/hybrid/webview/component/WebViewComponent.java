/*
 * Abstract base shared by the activity and fragment components: it holds the context, start url,
 * page stack and current page. The subclasses decide how pages are closed and how the stack is
 * trimmed.
 */
package com.elvezo.foundation.hybrid.webview.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class WebViewComponent {

    public WebViewInterface _current;


    /**
     * Cap on stack size that each subclass enforces in addActivityStack.
     */
    protected static final int MAX_PAGE = 20;

    //记载到对应的栈
    protected ArrayList<WebViewInterface> _stackActivities = new ArrayList<>();



    protected Context _context;
    String _url;
    public WebViewComponent(Context context, String url) {
        _context = context;
        _url = url;
    }





    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so tel must
     * parse as a URI such as "tel:..." for the dialer to read it.
     */
    public void openTel(String tel) {
        Uri uri = Uri.parse(tel);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        _context.startActivity(it);
    }


    /**
     * Null when no page is current.
     */
    public JSONObject getParamString() {
        return _current != null ? _current.getParamString() : null;
    }



    abstract public void close();

    abstract public void returnInitWebView();

    abstract public void quit();         //表示从栈顶向栈底出退.

    /**
     * Removes by equality without closing the page and without changing _current.
     */
    public void removeWebView(WebViewInterface webview) {
        _stackActivities.remove(webview);
    }


    abstract public void addActivityStack(WebViewInterface activity);

    public Context getContext() {
        return _context;
    }




}
