/*
 * Holds one image resource and forwards equality and full-image display to it. Static factories
 * turn a Bitmap, URL, file path or media-store id into one of the four nested resource classes and
 * wrap it. Those nested classes share the nested ImageRes interface, which is the type the field
 * and constructor take, so the same-named top-level classes in this package cannot be held here.
 * URL, path and media full images are loaded through BitmapUtils, while bitmaps are set directly.
 * Thumbnails are reachable only through resource().
 */
package com.elvezo.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.CompareUtils;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URL;

import junit.framework.Assert;

public class ImageObject {
	private ImageRes _resource;
	
	/**
	 * Wraps the given resource unchanged. Null is accepted here, but equals and the display
	 * methods then fail.
	 */
	public static ImageObject createImageObject(ImageRes image) {
		return new ImageObject(image);		
	}
	
	//BitmapImageRes
	public static ImageObject createImageObject(Bitmap bitmap) {
		// With one bitmap, that bitmap also serves as the thumbnail.
		return new ImageObject(createBitmapImageRes(bitmap));
	}
	public static ImageObject createImageObject(Bitmap bitmap, Bitmap thumbnail) {
		return new ImageObject(createBitmapImageRes(bitmap, thumbnail));
	}
	
	//UrlImageRes
	public static ImageObject createImageObject(URL url) {
		// The single URL is reused as the thumbnail URL.
		return new ImageObject(createUrlImageRes(url));
	}
	public static ImageObject createImageObject(URL url, URL thumbnail) {
		return new ImageObject(createUrlImageRes(url,thumbnail));
	}
	
	//LocalImageRes
	public static ImageObject createImageObject(String filepath) {
		// The file path is reused as the thumbnail path.
		return new ImageObject(createLocalImageRes(filepath));
	}
	public static ImageObject createImageObject(String filepath, String thumbnailpath) {
		return new ImageObject(createLocalImageRes(filepath, thumbnailpath));
	}
	
	//MediaImageRes
	public static ImageObject createImageObject(String filepath, long id, Context context) {
		// The context is kept so the thumbnail can later be looked up by id through its content
		// resolver.
		return new ImageObject(createMediaImageRes(filepath, id, context));
	}
	
	public static BitmapImageRes createBitmapImageRes(Bitmap bitmap) {
		return new BitmapImageRes(bitmap);
	}
	public static BitmapImageRes createBitmapImageRes(Bitmap bitmap, Bitmap thumbnail) {
		return new BitmapImageRes(bitmap, thumbnail);
	}
	
	public static UrlImageRes createUrlImageRes(URL url) {
		return new UrlImageRes(url);
	}
	public static UrlImageRes createUrlImageRes(URL url, URL thumbnail) {
		return new UrlImageRes(url, thumbnail);
	}
	
	public static LocalImageRes createLocalImageRes(String filepath) {
		return new LocalImageRes(filepath);
	}
	public static LocalImageRes createLocalImageRes(String filepath, String thumbnailpath) {
		return new LocalImageRes(filepath, thumbnailpath);
	}
	
	public static MediaImageRes createMediaImageRes(String filepath, long id, Context context) {
		return new MediaImageRes(filepath, id, context);
	}
	
	
	/**
	 * Declares equals(ImageRes), an overload rather than an override of Object.equals, so
	 * hash-based collections and List.contains still compare these resources by identity.
	 */
	public static interface ImageRes {
		public boolean equals(ImageRes res);
		
		public void displayImage(ImageView view);
		public void displayImage(ImageView view, ImageLoadingListener listener);
		
		public void displayThumbnail(ImageView view);
		public void displayThumbnail(ImageView view, ImageLoadingListener listener);
	}
	
	public static class UrlImageRes implements ImageRes {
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
				// Both the full and the thumbnail URLs must refer to the same file per
				// URL.sameFile, which ignores the fragment, so URLs differing only after # match.
				if( urlres._url.sameFile(_url) && urlres._thumbnailUrl.sameFile(_thumbnailUrl) ) {
					result = true;
				}
			}
			return result;
		}

		@Override
		public void displayImage(ImageView view) {
			// toExternalForm gives the full URL string that BitmapUtils receives as its source.
			BitmapUtils.displayImage(_url.toExternalForm(), view);
		}

		@Override
		public void displayImage(ImageView view, ImageLoadingListener listener) {
			BitmapUtils.displayImage(_url.toExternalForm(), view, listener);
		}

		@Override
		public void displayThumbnail(ImageView view) {
			BitmapUtils.displayImage(_thumbnailUrl.toExternalForm(), view);
		}

		@Override
		public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
			BitmapUtils.displayImage(_thumbnailUrl.toExternalForm(), view, listener);
		}
	}
	
	public static class LocalImageRes implements ImageRes {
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
				// Paths compare case-insensitively and the thumbnail path is ignored, so /sd/A.JPG
				// with any thumbnail equals /sd/a.jpg.
				if( localres._filePath.compareToIgnoreCase(_filePath)==0 ) {
					result = true;
				}
			}
			return result;
		}
		@Override
		public void displayImage(ImageView view) {
			BitmapUtils.displayImage(_filePath, view);
		}

		@Override
		public void displayImage(ImageView view, ImageLoadingListener listener) {
			BitmapUtils.displayImage(_filePath, view, listener);
		}

		@Override
		public void displayThumbnail(ImageView view) {
			BitmapUtils.displayImage(_thumbnailFilePath, view);
		}

		@Override
		public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
			BitmapUtils.displayImage(_thumbnailFilePath, view, listener);
		}
	}
	
	public static class BitmapImageRes implements ImageRes {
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
		
		@Override
		public boolean equals(ImageRes res) {
			boolean result = false; 
			if( res != null && (res instanceof BitmapImageRes) ) {
				BitmapImageRes bitmapres = (BitmapImageRes)res;
				// Reference identity of the full bitmap decides equality. Thumbnails are not
				// compared.
				if( _bitmap == bitmapres.bitmap() ) {
					result = true;
				}
			}
			return result;
		}
		
		@Override
		public void displayImage(ImageView view) {
			view.setImageBitmap(_bitmap);
		}
		
		@Override
		public void displayImage(ImageView view, ImageLoadingListener listener) {
			view.setImageBitmap(_bitmap);
			// No URI exists for an in-memory bitmap, so the listener is told synchronously with a
			// null image URI.
			if( listener != null ) listener.onLoadingComplete(null, view, _bitmap);
		}
		
		@Override
		public void displayThumbnail(ImageView view) {
			view.setImageBitmap(_thumbnail);
		}
		
		@Override
		public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
			view.setImageBitmap(_thumbnail);
			if( listener != null ) listener.onLoadingComplete(null, view, _thumbnail);
		}
	}
	
	/**
	 * Full images load from the file path, while thumbnails come from the media store by numeric
	 * id. The context must be non-null before either thumbnail method runs.
	 */
	public static class MediaImageRes implements ImageRes {		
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
				// The id must match before the path check runs. The result is true only when
				// CompareUtils.compareString returns false for the two paths.
				if( mres.id == id ) {
					if( !CompareUtils.compareString(mres.filePath, filePath) ) {
						result = true;
					}					
				}
			}
			return result;
		}
		
		public void displayImage(ImageView view) {			
			BitmapUtils.displayImage(filePath, view);
		}
		
		public void displayImage(ImageView view, ImageLoadingListener listener) {
			BitmapUtils.displayImage(filePath, view, listener);			
		}
		
		public void displayThumbnail(ImageView view) {
			// getThumbnail runs on the calling thread with the MINI_KIND size, and its result is
			// set on the view as returned.
			Bitmap bitmap = BitmapUtils.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			view.setImageBitmap(bitmap);
		}
		
		public void displayThumbnail(ImageView view, ImageLoadingListener listener) {
			Bitmap bitmap = BitmapUtils.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			view.setImageBitmap(bitmap);
			// Completion is reported synchronously, with a null image URI and the bitmap just set.
			if( listener!=null) listener.onLoadingComplete(null, view, bitmap);
		}
	}
	
	
	
	public ImageObject(ImageRes resource) {
		_resource = resource;
	}
	
	public ImageRes resource() {
		return _resource;
	}
	
	/**
	 * Each junit Assert call throws AssertionFailedError on a null resource or a null other. This
	 * overload is not Object.equals(Object).
	 */
	public boolean equals(ImageObject other) {
		Assert.assertNotNull(resource());
		Assert.assertNotNull(other);
		Assert.assertNotNull(other.resource());
		
		return resource().equals(other.resource());
	}
	
	public void displayImage(ImageView view) {
		resource().displayImage(view);
	}
	
	public void displayImage(ImageView view, ImageLoadingListener listener) {
		resource().displayImage(view, listener);
	}
	
	/**
	 * These checks name the nested classes, so a MediaImageRes makes all three return false.
	 */
	public boolean isLocal() {
		return (_resource instanceof LocalImageRes);
	}
	
	public boolean isURL() {
		return (_resource instanceof UrlImageRes);
	}
	
	public boolean isBitmap() {
		return (_resource instanceof BitmapImageRes);
	}
	
	/**
	 * Unlike the constructor, this rejects null through an assertion.
	 */
	public void setResource(ImageRes res) {
		Assert.assertNotNull(res);
		_resource = res;
	}
}
