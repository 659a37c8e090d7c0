/*
 * Queries MediaStore for JPEG and PNG images on a background task, newest modified first. It skips
 * rows whose path is not an existing file, and gathers the rest into a PictureData.
 * PictureCommFunction.getPictureFileLists then groups those pictures. Both results go to the
 * registered listener on the UI thread through runOnUiThread. The listener is read when the task
 * finishes, so it must be registered before then or the results are dropped.
 */
package com.elvezo.dailystyle.buyer.vendors.choose.util;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.elvezo.dailystyle.buyer.vendors.choose.PictureCommFunction;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureData;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureFileListData;
import com.elvezo.foundation.L;
import com.elvezo.foundation.thread.MyAsyncTask;

import java.io.File;
import java.util.ArrayList;

public class FetchPicture {
	private final String TAG = "loagImage";
	private LoadImageListener listener; //加载完成时调用

	public void registerLoadImageListener(LoadImageListener listener) {
		this.listener = listener;
	}
	public void fetch(final Activity activity) {
		new MyAsyncTask<Object[]>() {
			protected Object[] onExecute() throws Exception {
				// Each of the two placeholders is bound to one MIME type, and rows are sorted by
				// date_modified descending.
				Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?",
						new String[] { "image/jpeg", "image/png" }, "date_modified DESC");
				L.log(TAG,"开始加载图片"+System.currentTimeMillis());
				PictureData pictureData = null;
				if (cursor != null) {
					pictureData = new PictureData();
					try {
						while (cursor.moveToNext()) {
							// The DATA column holds the file path. Checking it with File drops
							// index rows whose files no longer exist.
							String imgpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							File file = new File(imgpath);				    
							if (!file.isFile()) {
								continue;
							} else {
								PictureData.PictureInfo pictureInfo = new PictureData.PictureInfo();
								pictureInfo.setPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
								pictureInfo.setDescription(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION)));
								pictureInfo.setPhotoName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
								pictureInfo.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
								pictureData.pictureInfos.add(pictureInfo);
							}
						}
					} finally {
						// The cursor is closed in finally, so it is released even if reading a row
						// throws.
						cursor.close();
					}
					Log.e(TAG, "结束加载图片" + System.currentTimeMillis());
				}
				ArrayList<PictureFileListData> pictureFileListDatas = PictureCommFunction.getPictureFileLists(pictureData.pictureInfos);
				// Index 0 is the PictureData and index 1 is the grouped list; onPostExecute casts
				// them in the same order.
				return new Object[]{pictureData,pictureFileListDatas};
			}
			
			protected void onPostExecute(final Object[] result ,final Exception exception) {
				if (listener != null) {
					Log.e(TAG,"UI处理");
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// A null result is reported as onloadFail, and any other result as
							// onloadSuccess.
							if(result!=null)
							listener.onloadSuccess((PictureData)result[0],(ArrayList<PictureFileListData>)result[1]);
							else{
								listener.onloadFail();
							}
							
						}
					});
				}
			}
		}.execute();
		
	}

	
	/**
	 * Both callbacks are called on the UI thread.
	 */
	public interface LoadImageListener {
		void onloadSuccess(PictureData pictureData,ArrayList<PictureFileListData> pictureFileListDatas);
		void onloadFail();
	}
}
