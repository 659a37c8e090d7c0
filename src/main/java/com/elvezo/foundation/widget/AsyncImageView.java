/*
 * Decodes an image file in the background and shows it in this ImageView, going through a shared
 * LRU cache keyed by path. loadMedia records the id and path, cancels any running LoadTask and
 * starts a new one. The task reads the path back through a weak reference, so a pending load does
 * not keep the view alive. The alreadyFetchImage flag decides whether the placeholder is drawn
 * before loading: it is cleared when the id changes and set once a bitmap is shown.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.L;
import com.elvezo.foundation.memory.LruCacheUtils;
import com.elvezo.foundation.thread.MyAsyncTask;
import com.elvezo.foundation.util.BitmapUtils;

import java.lang.ref.WeakReference;

public class AsyncImageView extends ImageView {
	public long id;
	public String path;
	private LoadTask loadTask;
	private boolean alreadyFetchImage = false;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadMedia(long id, String path) {
		// Reloading the same id keeps the current bitmap on screen instead of flashing the
		// placeholder, while a new id brings the placeholder back.
		if (this.id != id)
			alreadyFetchImage = false;
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		loadTask = new LoadTask(this);
		this.id = id;
		this.path = path;
		loadTask.start();
	}

	public void cancel() {
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
	}

	private static class LoadTask {
		private WeakReference<AsyncImageView> weakImageView;
		private MyAsyncTask<Bitmap> task;

		public LoadTask(AsyncImageView imageView) {
			weakImageView = new WeakReference<AsyncImageView>(imageView);
		}

		private Bitmap getBitmap() {
			Bitmap bm = null;
			AsyncImageView imageView = weakImageView.get();
			// The path is read once: a recycled view may get a new path while this decode runs.
			String path = imageView != null ? imageView.path : null;
			if (path != null) {
				bm = LruCacheUtils.get(path);
				if (bm == null) {
					BitmapUtils.ImageSize imageSize = BitmapUtils.getImageSize(imageView);
					int reqWidth = imageSize.width;
					int reqHeight = imageSize.height;
					// The bitmap is scaled to the size BitmapUtils derives from the view. It is
					// rotated before it is cached, so later cache hits come back upright.
					bm = BitmapUtils.getScaledCompressBitmap(path,
							reqWidth, reqHeight,100*1024);
					if (bm != null) {
						L.logBitmap("Bitmap", path, bm);
						int degree = BitmapUtils.getOrientation(path);
						if (degree != 0) {
							bm = BitmapUtils.rotateBitmap(bm, degree);
							L.logBitmap("Bitmap2", path, bm);
						}
						LruCacheUtils.put(path, bm);
					}
				}
			}
			return bm;
		}

		public void start() {
			task = new MyAsyncTask<Bitmap>() {
				@Override
				protected void onPreExecute() {
					if (weakImageView.get() != null && !weakImageView.get().alreadyFetchImage)
						weakImageView.get().setImageResource(R.drawable.defunct_r_bg_img);
				}

				@Override
				protected Bitmap onExecute() throws Exception {
					return getBitmap();
				}

				@Override
				protected void onPostExecute(Bitmap result, Exception exception) {
					if (exception != null)
						exception.printStackTrace();
					AsyncImageView imageView = weakImageView.get();
					// A null result leaves whatever the view shows now, whether the placeholder or
					// an earlier bitmap.
					if (imageView != null && result != null) {
						imageView.setImageBitmap(result);
						imageView.alreadyFetchImage = true ;
					}
				}
			};
			task.execute();
		}

		public void cancel() {
			if (task != null) {
				task.cancel(true);
				task = null;
			}
		}

	}
}
