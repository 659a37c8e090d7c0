/*
 * Makes every fling on this scroll view, a subclass of the fab library's ObservableScrollView,
 * carry twice its velocity; all else comes from the parent class.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melnykov.fab.ObservableScrollView;

/**
 * Observable scroll view whose flings carry twice as far.
 */
public class FastScrollView extends ObservableScrollView {

	private static final int FLING_FACTOR = 2;

	public FastScrollView(Context context) {
		super(context);
	}

	public FastScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FastScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityY) {
		// The velocity is doubled before the parent class gets it, e.g. 1500 pixels per second
		// becomes 3000.
		super.fling(velocityY * FLING_FACTOR);
	}
}
