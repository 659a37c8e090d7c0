/*
 * Wraps an in-memory full-size Bitmap and a thumbnail Bitmap and sets them straight onto an
 * ImageView, with no loading step. The one-argument constructor reuses the full bitmap as its
 * thumbnail.
 */
package com.elvezo.foundation.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BitmapImageRes implements ImageRes {
	private Bitmap _bitmap;
	private Bitmap _thumbnail;
	
	public BitmapImageRes(Bitmap bitmap, Bitmap thumbnail) {
		_bitmap = bitmap;
		_thumbnail = thumbnail;
	}
	
	public BitmapImageRes(Bitmap bitmap) {
		_bitmap = bitmap;
		_thumbnail = bitmap;
	}
	
	public Bitmap bitmap() {
		return _bitmap;
	}
	
	public boolean equals(ImageRes res) {
		boolean result = false; 
		if( res != null && (res instanceof BitmapImageRes) ) {
			BitmapImageRes bitmapres = (BitmapImageRes)res;
			// Equality is reference identity of the full bitmap only. The thumbnail is not
			// compared, so two wrappers of one Bitmap with different thumbnails are equal.
			if( _bitmap == bitmapres.bitmap() ) {
				result = true;
			}
		}
		return result;
	}
	
	public void displayImage(ImageView view) {
		view.setImageBitmap(_bitmap);
	}
	
	public void displayImage(ImageView view, ImageLoadingListener listener) {
		view.setImageBitmap(_bitmap);
		// The listener is told synchronously, with a null image URI because an in-memory bitmap
		// has none.
		if( listener != null ) listener.onLoadingComplete(null, view, _bitmap);
	}
	
	public void displayThumbnail(ImageView view) {
		view.setImageBitmap(_thumbnail);
	}
	
	public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
		view.setImageBitmap(_thumbnail);
		if( listener != null ) listener.onLoadingComplete(null, view, _thumbnail);
	}
}
