/*
 * Builds Cordova web views for activities. createEngine sets up one shared preferences object and
 * plugin list on first use and reuses both afterwards. markCordovaWebView then wraps the engine in
 * a full-size CordovaWebViewImpl, initialises it with those plugins, restores saved state and
 * hands the plugin manager to the Cordova interface.
 */
package com.elvezo.foundation.hybrid.webview.enhance;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

public class CordovaHelper {
	/**
	 * Static and shared by every activity. Only the first createEngine call fills in the default
	 * orientation, log level and fullscreen values.
	 */
	private static CordovaPreferences config;
	private static ArrayList plugins;


	public static CordovaWebViewEngine createEngine(Activity activity) {
		if (CordovaHelper.config == null) {
			CordovaHelper.config = new CordovaPreferences();
			CordovaHelper.config.set("orientation", "portrait");
			CordovaHelper.config.set("loglevel", "DEBUG");
			CordovaHelper.config.set("fullscreen", "true");
		}
		if (CordovaHelper.plugins == null) {
			CordovaHelper.plugins = new ArrayList(20);
			// The third PluginEntry argument is Cordova's onload flag: Whitelist and AppControl
			// load at startup, while Device loads on first use.
			CordovaHelper.plugins.add(new PluginEntry("Whitelist", "com.elvezo.foundation.hybrid.webview.WhitelistPlugin", true));
			CordovaHelper.plugins.add(new PluginEntry("AppControl", "com.elvezo.foundation.hybrid.webview.AppControl", true));
			CordovaHelper.plugins.add(new PluginEntry("Device", "com.elvezo.foundation.hybrid.webview.Device", false));
		}

		// Every call replaces the preferences bundle with the current activity's intent extras, so
		// the shared config reflects the most recently created activity.
		CordovaHelper.config.setPreferencesBundle(activity.getIntent().getExtras());
		CordovaHelper.config.copyIntoIntentExtras(activity);
		return new WebViewEngine(activity, CordovaHelper.config);
	}

	public static CordovaWebViewImpl markCordovaWebView(Activity activity,
											   Bundle savedInstanceState, CordovaInterfaceImpl face) {

		CordovaWebViewEngine engine = createEngine(activity);

		CordovaWebViewImpl appView = new CordovaWebViewImpl(engine);
		appView
			.getView()
			.setLayoutParams(
				new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));


		// init runs only on a fresh view, so the plugin list and preferences are applied once per
		// view.
		if (!appView.isInitialized()) {
			appView.init(face, CordovaHelper.plugins, CordovaHelper.config);
		}

		if (savedInstanceState != null) {
			// State is restored before onCordovaInit so that plugins being set up can see any
			// pending saved state.
			face.restoreInstanceState(savedInstanceState);
		}

		face.onCordovaInit(appView.getPluginManager());

		return appView;
	}


}
