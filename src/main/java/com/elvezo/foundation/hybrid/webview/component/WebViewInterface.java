/*
 * Contract each hosted web page fulfils so the manager and browser clients can reach its view,
 * activity, title, buttons and share UI. As a NotificationListener it also takes notifications.
 * WebViewManager matches pages to views by comparing getWebView() results by identity.
 */
package com.elvezo.foundation.hybrid.webview.component;

import android.app.Activity;
import android.view.View;

import com.elvezo.foundation.notification.NotificationListener;

import org.json.JSONObject;

public interface WebViewInterface extends NotificationListener {
	void addObserver(String name, String callback);

	String getUrl();

	View getWebView();

	void setLeftButton(String tip, String callback);

	void setWebViewTitle(String title);

	JSONObject getParamString();

	void showShare(ShareValue value);
	void showShare2(ShareValue value);

	void showContactButton(boolean show);

	void postMessage(String message, Object ext);

	void setCallback(String title, String callback);

	Activity getActivity();

	boolean close();
}
