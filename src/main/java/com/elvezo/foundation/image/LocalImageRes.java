/*
 * Image source backed by a file path and displayed through the shared Universal Image Loader
 * instance. The thumbnail path defaults to the full path.
 */
package com.elvezo.foundation.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LocalImageRes implements ImageRes {
	private String _filePath;
	private String _thumbnailFilePath;
	
	public LocalImageRes(String filepath) {
		_filePath = filepath;
		_thumbnailFilePath = filepath;			
	}
	
	public LocalImageRes(String filepath, String thumbnailFilepath) {
		_filePath = filepath;
		_thumbnailFilePath = thumbnailFilepath;	
	}
	
	@Override
	public boolean equals(ImageRes res) {
		boolean result = false; 
		if( res != null && (res instanceof LocalImageRes) ) {
			LocalImageRes localres = (LocalImageRes)res;
			// Only the full paths are compared, case-insensitively. The thumbnail path plays no
			// part.
			if( localres._filePath.compareToIgnoreCase(_filePath)==0 ) {
				result = true;
			}
		}
		return result;
	}
	@Override
	public void displayImage(ImageView view) {
		// The path is passed to ImageLoader as the image URI, as it stands. ImageLoader must
		// already be initialised with a configuration, or this call throws.
		ImageLoader.getInstance().displayImage(_filePath, view);
	}

	@Override
	public void displayImage(ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(_filePath, view, listener);
	}

	@Override
	public void displayThumbnail(ImageView view) {
		ImageLoader.getInstance().displayImage(_thumbnailFilePath, view);
			
	}

	@Override
	public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(_thumbnailFilePath, view, listener);	
	}
}
