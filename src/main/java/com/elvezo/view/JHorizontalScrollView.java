/*
 * Forwards each scroll-position change of the horizontal scroll view to one listener you can set.
 * It passes the view itself and the new and old positions, after the superclass has handled the
 * change.
 */
package com.elvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll change to a listener.
 */
public class JHorizontalScrollView extends HorizontalScrollView {

	private onScrollChange mListener;

	public JHorizontalScrollView(Context context) {
		super(context);
	}

	public JHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A later call replaces the listener, and passing null stops the reports.
	 */
	public void setOnScrollChangeListener(onScrollChange listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public interface onScrollChange {
		void onScrollChanged(JHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
	}
}
