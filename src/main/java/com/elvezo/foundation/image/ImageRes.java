/*
 * Contract for an image source that draws its full image or thumbnail into an ImageView,
 * optionally with a loader listener, and compares itself to another source.
 */
package com.elvezo.foundation.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface ImageRes {
	public boolean equals(ImageRes res);
	
	public void displayImage(ImageView view);
	public void displayImage(ImageView view, ImageLoadingListener listener);
	
	public void displayThumbnail(ImageView view);
	public void displayThumbnail(ImageView view, ImageLoadingListener listener);
}
