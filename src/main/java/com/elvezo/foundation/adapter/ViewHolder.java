/*
 * Keeps one inflated row view and a cache of its children by id. get either inflates a new row and
 * tags it with its holder, or reads the holder back from a recycled row's tag. The setters look a
 * child up once, reuse it after that, and return the holder so calls can be chained.
 */
package com.elvezo.foundation.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A list row's view with its child views looked up once and kept by id.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false, so the row is not added to the parent here; the parent only lets
		// the layout's params be resolved.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row inflated from layoutId. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Relies on the tag set in the constructor; a recycled view made elsewhere would fail this
		// cast.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View findViewById(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		((ImageView) findViewById(viewId)).setImageResource(resId);
		return this;
	}

	public ViewHolder setImageUrl(int viewId, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(viewId));
		return this;
	}
}
