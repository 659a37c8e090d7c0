/*
 * Holds the tag data list and makes one view per item on request; TagFlowLayout reads the count
 * and items and calls getView for each position.
 */
package com.elvezo.foundation.widget.flow;

import android.view.View;

import java.util.List;

/**
 * The tags of a TagFlowLayout: one view per item.
 */
public abstract class TagAdapter<T> {

	private final List<T> mTagDatas;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		// A null list counts as zero tags, so no views are built.
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
