package com.elvezo.dailystyle.buyer.service;

import android.app.IntentService;
import android.content.Intent;

import com.elvezo.logic.AppStart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by WelcomeActivity on wifi when the start image or a guide image is not yet in the image
 * loader's disk cache: loads them into that cache, so a later launch can show them.
 */
public class DownLoadImageService extends IntentService {

	public DownLoadImageService() {
		// Names the worker thread; onHandleIntent runs there, so the synchronous loads keep off
		// the main thread.
		super("DownLoadImageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppStart appStart = AppStart.getAppSart();
		List<String> urls = new ArrayList<String>();
		// An empty start image is skipped.
		if (appStart.image != null && !appStart.image.equals("")) {
			urls.add(appStart.image);
		}
		if (appStart.guides != null) {
			urls.addAll(appStart.guides);
		}
		for (String url : urls) {
			// Images already in the disk cache are skipped, so a repeat start only fetches what is
			// missing.
			if (!ImageLoader.getInstance().getDiskCache().get(url).exists()) {
				// The default display options cache on disk, so a sync load leaves the file there.
				ImageLoader.getInstance().loadImageSync(url);
			}
		}
	}
}
