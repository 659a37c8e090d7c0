/*
 * Image source for a media-store picture. The Universal Image Loader loads the full image from its
 * file path, while the thumbnail is fetched synchronously from the media store by id and set
 * directly. The context must be non-null for either thumbnail method.
 */
package com.elvezo.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.CompareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MediaImageRes implements ImageRes {		
	public String filePath;
	public long id;
	
	private Context context;
	
	public MediaImageRes(String filepath, long id, Context context) {
		this.filePath = filepath;
		this.id = id;
		this.context = context;
	}
	
	public boolean equals(ImageRes res) {
		boolean result = false; 
		if( res != null && (res instanceof MediaImageRes) ) {
			MediaImageRes mres = (MediaImageRes)res;
			// Equal only when the ids match and CompareUtils.compareString returns false for the
			// two paths.
			if( mres.id == id ) {
				if( !CompareUtils.compareString(mres.filePath, filePath) ) {
					result = true;
				}					
			}
		}
		return result;
	}
	
	public void displayImage(ImageView view) {			
		ImageLoader.getInstance().displayImage(filePath, view);
	}
	
	public void displayImage(ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(filePath, view, listener);			
	}
	
	public void displayThumbnail(ImageView view) {
		Bitmap bitmap = BitmapUtils.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		view.setImageBitmap(bitmap);
	}
	
	public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
		Bitmap bitmap = BitmapUtils.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		view.setImageBitmap(bitmap);
		// The listener is told synchronously, with a null image URI and whatever bitmap
		// getThumbnail returned.
		if( listener!=null) listener.onLoadingComplete(null, view, bitmap);
	}
}
