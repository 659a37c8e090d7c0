/*
 * Shows one list row per group of pictures, with the group's file name, its picture count and the
 * first picture as a cover image. getView inflates a row only when no view is handed in for reuse,
 * keeps its three child views in a holder stored as the view's tag, and reads them back from the
 * tag on reuse. loadImage passes the first picture's media id and path to the row's async image
 * view.
 */
package com.elvezo.dailystyle.buyer.vendors.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureFileListData;
import com.elvezo.foundation.widget.AsyncImageView;

import java.util.ArrayList;

public class PhotoAlbumAdapter  extends BaseAdapter {
	private ArrayList<PictureFileListData> pictureFileListDatas;
	private LayoutInflater mInflater;
	public PhotoAlbumAdapter(ArrayList<PictureFileListData> pictureFileListDatas,Context ctx){
		this.pictureFileListDatas = pictureFileListDatas;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called and never reads the missing list.
		return pictureFileListDatas==null? 0:pictureFileListDatas.size();
	}

	/**
	 * When the list is null this returns that null list itself, which is null.
	 */
	@Override
	public Object getItem(int position) {
		return pictureFileListDatas==null?pictureFileListDatas:pictureFileListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			PhotoAlbumHoder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.picture_file_list_item, parent,false);
				holder = new PhotoAlbumHoder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (PhotoAlbumHoder) convertView.getTag();
			}
			PictureFileListData item = pictureFileListDatas.get(position);
			holder.fileName.setText(item.getFileName());
			// The count label is the list size followed by a fixed suffix, and it is set before
			// any cleanup of the list.
			holder.fileCount.setText(item.pictureInfos.size() + "张");
			if(item.pictureInfos.size()>0){
			// Only the first row checks for a null leading entry. It removes that entry from the
			// shared list and rewrites the count, so 5 entries with a null head show 4.
			if (position == 0) {				
				//防止空指针
				if (item.pictureInfos.get(0) == null) { 
					item.pictureInfos.remove(0);	
				}
					holder.fileCount.setText(item.pictureInfos.size() + "张");
				
			// After the removal the list may be empty, and then no cover is loaded.
			if(item.pictureInfos.size()!=0){
				loadImage(holder, item);
			}
			}else{
				loadImage(holder, item);
			}
			}
			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			}catch (Exception e1) {
				return null;
		}
		}
	}
	/**
	 * Callers must make sure the list is non-empty and its first entry is non-null, because this
	 * reads entry 0 with no check.
	 */
	private void loadImage(PhotoAlbumHoder holder, PictureFileListData item) {
	
		holder.fileLogo.loadMedia(item.pictureInfos.get(0).id,item.pictureInfos.get(0).getPhotoUrl());
	}
	
	class PhotoAlbumHoder {
		public AsyncImageView fileLogo;
		public TextView fileName;
		public TextView fileCount;
		public PhotoAlbumHoder(View convertView) {
			fileLogo = (AsyncImageView) convertView.findViewById(R.id.fileLogo);
			fileName = (TextView) convertView.findViewById(R.id.fileName);
			fileCount = (TextView) convertView.findViewById(R.id.fileCount);
		}
		
	}

}
