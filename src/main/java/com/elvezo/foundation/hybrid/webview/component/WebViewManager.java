/*
 * Tracks every open web page in an activation-ordered list whose last entry is the active page,
 * and remembers the active component. Pages move to the end of the list when activated and are
 * dropped by removeWebView. Before each WebViewActivity launch, startWebView checks heap use and
 * may close the least recently activated WebViewActivity to free memory. Browser clients use
 * getFaceByView to map a raw view back to its page.
 */
package com.elvezo.foundation.hybrid.webview.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.elvezo.foundation.hybrid.webview.WebViewActivity;

import java.util.LinkedList;

import org.json.JSONObject;

public class WebViewManager {
	/**
	 * Created lazily on the first getInstance call and shared by all callers afterwards.
	 */
	private static WebViewManager instance;

	public static WebViewManager getInstance() {
		if (instance == null) {
			instance = new WebViewManager();
		}

		return instance;
	}

	/**
	 * Ordered from least to most recently activated, and holds no duplicates because
	 * setActiveWebView moves an existing entry instead of adding it again.
	 */
	private LinkedList<WebViewInterface> _stackActivities = new LinkedList<WebViewInterface>();

	private WebViewComponent _activeComponent;

	public WebViewActivityComponent createWebViewActivityComponent(Context context, String url) {
		return new WebViewActivityComponent(context, url);
	}

	/**
	 * Returns null until a page has made a component active.
	 */
	public WebViewComponent getActiveWebViewComponent() {
		return _activeComponent;
	}

	/**
	 * The component becomes the active one with the page as its current page, and the page
	 * becomes the active page.
	 */
	public void setActiveWebViewComponent(WebViewComponent component, WebViewInterface webview) {
		_activeComponent = component;
		component._current = webview;
		setActiveWebView(webview);
	}

	public void setActiveWebView(WebViewInterface webview) {
		// indexOf compares with equals, so an already listed page is moved to the end rather than
		// added twice.
		int index = _stackActivities.indexOf(webview);
		if (index == -1) {
			_stackActivities.addLast(webview);
		} else {
			_stackActivities.remove(index);
			_stackActivities.addLast(webview);
		}

	}

	public void removeWebView(WebViewInterface webview) {
		_stackActivities.remove(webview);
	}

	/**
	 * Used heap is totalMemory minus freeMemory. For example, with max 256 MB the limit is 204.8
	 * MB, so 210 MB used triggers a close and 150 MB returns early.
	 */
	public void onCreatWebviewActivity() {
		// 获取JVM内存使用情况

		long maxMemory = Runtime.getRuntime().maxMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();

		int _maxMemory = (int) (maxMemory / 1024 / 1024);
		int _totalMemory = (int) (totalMemory / 1024 / 1024);
		int _freeMemory = (int) (freeMemory / 1024 / 1024);

		Log.e("acc", "---> maxMemory=" + _maxMemory + "M,totalMemory=" + _totalMemory + "M,freeMemory=" + _freeMemory + "M");

		double per = 80.0 / 100; // 已用内存超过最大内存的80%时，关闭栈中第一个WebViewActivity页面

		// The empty branch falls through to the close step. Only the else branch returns.
		if (maxMemory * per < (totalMemory - freeMemory)) {
		} else {
			return;
		}

		if (_stackActivities.size() == 0)
			return;

		// Walks from the oldest activation, closes the first WebViewActivity found and then stops,
		// so at most one page closes per call.
		for (WebViewInterface face : _stackActivities) {
			if (face instanceof WebViewActivity) {
				face.close();
				break;
			}
		}

	}

	public WebViewInterface getActiveWebView() {
		return _stackActivities.isEmpty() ? null : _stackActivities.getLast();
	}

	public WebViewInterface getFaceByView(View webView) {
		for (WebViewInterface wvi : _stackActivities) {
			// Identity comparison: only the exact view instance returned by a page matches.
			if (wvi.getWebView() == webView) {
				return wvi;
			}
		}
		return null;
	}

	// JSONObject @see com.elvezo.foundation.hybrid.webview.WebViewActivity
	public void startWebView(Activity context, String url, JSONObject json, boolean goBack) {
		// Runs the memory check before the new activity starts, so it never counts the page about
		// to open.
		onCreatWebviewActivity();

		WebViewActivity.startActivity(context, url, goBack, json);
	}

	public void startWebView(Activity context, String url, boolean goBack) {
		// Passes an empty JSONObject so the launched page always receives a non-null parameter
		// object.
		startWebView(context, url, new JSONObject(), goBack);
	}

	public void startWebView(Activity context, String url) {
		startWebView(context, url, true);
	}
}
