/*
 * Turns each adapter item into a child view and hooks its click to the tag listener, which is read
 * at click time, so it may be set before or after the adapter.
 */
package com.elvezo.foundation.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout whose children are the tags of a TagAdapter; onChanged builds them again, and a tap
 * on one goes to the tag click listener.
 */
public class TagFlowLayout extends FlowLayout {

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		// The adapter must not be null: onChanged calls it directly.
		onChanged();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	@SuppressWarnings("unchecked")
	public void onChanged() {
		// Removing every view first keeps repeated calls from adding duplicate tags.
		removeAllViews();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			// A final copy of the loop index, captured by the click listener for this tag.
			final int position = i;
			final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
					}
				}
			});
			// A view with no margin params gets them from FlowLayout's overrides when it is added.
			addView(tagView);
		}
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}
}
