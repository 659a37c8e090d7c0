/*
 * Backs a photo grid where position 0 is a fixed camera tile and positions 1..n show
 * path[position-1]. Selection lives in the caller's pathesList, which is shared and capped at
 * count. A checkbox click updates that list and posts a Message with what = selected size, arg1 =
 * 0 and the list in a bundle under "pathesList". A toggle click posts arg1 = 1, arg2 = 1 and what
 * = the grid position. When isHeadIcon is true, each checkbox click adds the photo and clears the
 * box at once. Views are recycled, so every bind sets the check states again from pathesList.
 */
package com.elvezo.dailystyle.buyer.vendors.choose.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.AnimationHelper;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureData;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.ClickUtils;
import com.elvezo.foundation.widget.AsyncImageView;

import java.util.ArrayList;

import org.droidparts.adapter.holder.ViewHolder;

public class PhotoItemAdapter extends BaseAdapter {

	private ArrayList<PictureData.PictureInfo> path;
	private Context ctx;
	private ArrayList<PictureData.PictureInfo> pathesList;
	private Handler handler;
	private int count;
	private int index;
	public boolean isHeadIcon;

	public PhotoItemAdapter(ArrayList<PictureData.PictureInfo> path, ArrayList<PictureData.PictureInfo> selpath, Context ctx, int count, Handler handler, boolean isHeadIcon) {
		this.path = path;
		this.pathesList = selpath;
		this.handler = handler;
		this.ctx = ctx;
		this.count = count;
		this.isHeadIcon=isHeadIcon;
	}

	public int getCount() {
		// There is one extra cell for the camera tile, so 10 photos make 11 cells.
		return path.size()+1;
	}

	public Object getItem(int position) {
		// The tile has no data, so photo positions are shifted down by one.
		return position == 0 ? null : path.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View result = null;
		try {

			PhotoItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_photo, null);
				holder = new PhotoItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (PhotoItemHolder) convertView.getTag();
			}

			if (position == 0) {
				// A recycled view may still be loading a photo, so that load is cancelled before
				// the tile image is set, and its toggle drops the photo's state and listener.
				holder.mImageView.cancel();
				holder.mImageView.setImageResource(R.drawable.take_photo);
				// The checkbox is hidden, so the tile can never be selected.
				holder.mCheckBox.setVisibility(View.GONE);
				holder.mToggleButton.setChecked(false);
				holder.mToggleButton.setOnClickListener(null);
			} else {
				holder.mCheckBox.setVisibility(View.VISIBLE);
				final PictureData.PictureInfo info = (PictureData.PictureInfo) getItem(position);
				holder.mImageView.loadMedia(info.id, info.getPhotoUrl());
				// The anonymous listeners below need a final reference to this holder.
				final PhotoItemHolder itemHolder = holder;
				holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A photo whose thumbnail cannot be read is unchecked at once, and the
						// method returns before any list change or message.
						Bitmap bmp = BitmapUtils.getThumbnail(info.id, ctx);
						if (bmp == null) {
							ToastManager.manager.show("该照片已损坏请重新选择照片");
							itemHolder.mCheckBox.setChecked(false);
							return;
						} 
						
						// Multi-select mode: the toggle follows the checkbox, and pathesList is
						// changed only when the check state and list membership differ.
						if(!isHeadIcon){
						AnimationHelper.addAnimation(itemHolder.mCheckBox);

						itemHolder.mToggleButton.setChecked(itemHolder.mCheckBox.isChecked());
						if (!pathesList.contains(info) && itemHolder.mCheckBox.isChecked()) {
							// At the limit, the new check is undone. For example, with count 9 and
							// 9 already selected, the tenth box is unchecked. The toast is skipped
							// on a fast double click, and no message is sent.
							if (pathesList.size() == count) {
								itemHolder.mCheckBox.setChecked(false);
								if (!ClickUtils.isFastDoubleClick()) {
									ToastManager.manager.show(
											String.format(ctx.getString(R.string.photoitemadapter_only_fmt), count));
								}
								itemHolder.mToggleButton.setChecked(itemHolder.mCheckBox.isChecked());
								return;
							} else {
								pathesList.add(info);
							}
						} else if (pathesList.contains(info) && !itemHolder.mCheckBox.isChecked()) {
							pathesList.remove(info);
						}
						}else{
							// Single-pick mode adds the photo with no contains check and no limit
							// check, and it leaves the box unchecked.
							itemHolder.mCheckBox.setChecked(false);
							pathesList.add(info);
						}
						// The handler reads the new selection size from what, and the full list
						// from the bundle.
						Message message = new Message();
						message.what = pathesList.size();
						Bundle bundle = new Bundle();
						message.arg1 = 0;
						bundle.putSerializable("pathesList", pathesList);
						message.setData(bundle);
						handler.sendMessage(message);
						// 更改照片数量
					}
				});
				holder.mToggleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A toggle click cannot change its own state; it is forced back to match
						// the checkbox.
						itemHolder.mToggleButton.setChecked(itemHolder.mCheckBox.isChecked());
						Message msg = new Message();
						if (index != 0) {
							msg.arg2 = 0;
						}

						// arg1 = 1 tells this message apart from the checkbox message, which uses
						// arg1 = 0. what holds the grid position, which includes the camera tile
						// offset.
						msg.arg1 = 1;
						msg.arg2 = 1;
						msg.what = position;
						handler.sendMessage(msg);

					};
				});

				// The states are set here without firing the click listeners, because
				// OnClickListener runs only on user clicks.
				holder.mToggleButton.setChecked(pathesList.contains(info));
				holder.mCheckBox.setChecked(pathesList.contains(info));
			}
			result = convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If binding throws, the error is printed and null is returned.
		return result;
	}

	class PhotoItemHolder extends ViewHolder {
		public AsyncImageView mImageView;
		public ToggleButton mToggleButton;
		public CheckBox mCheckBox;

		public PhotoItemHolder(View view) {
			super(view);
			mImageView = (AsyncImageView) view.findViewById(R.id.iv_photo);
			mToggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
			mCheckBox = (CheckBox) view.findViewById(R.id.child_checkbox);
		}

	}

}
