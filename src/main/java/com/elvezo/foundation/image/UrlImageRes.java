/*
 * Image source backed by a full-image URL and a thumbnail URL, each passed in its string form to
 * the Universal Image Loader singleton. One URL serves for both when no thumbnail is given.
 */
package com.elvezo.foundation.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URL;

public class UrlImageRes implements ImageRes {
	private URL _url;
	private URL _thumbnailUrl;		
	
	public UrlImageRes(URL url) {
		_url = url;
		_thumbnailUrl = url;
	}
	
	public UrlImageRes(URL url, URL thumbnail) {
		_url = url;
		_thumbnailUrl = thumbnail;
	}

	@Override
	public boolean equals(ImageRes res) {
		boolean result = false; 
		if( res != null && (res instanceof UrlImageRes) ) {
			UrlImageRes urlres = (UrlImageRes)res;
			// Both URLs must match under URL.sameFile, which ignores the fragment, so URLs
			// differing only after # are equal.
			if( urlres._url.sameFile(_url) && urlres._thumbnailUrl.sameFile(_thumbnailUrl) ) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void displayImage(ImageView view) {
		// ImageLoader must already be initialised before this call.
		ImageLoader.getInstance().displayImage(_url.toExternalForm(), view);
	}

	@Override
	public void displayImage(ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(_url.toExternalForm(), view, listener);
	}

	@Override
	public void displayThumbnail(ImageView view) {
		ImageLoader.getInstance().displayImage(_thumbnailUrl.toExternalForm(), view);
	}

	@Override
	public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(_thumbnailUrl.toExternalForm(), view, listener);
	}
}
