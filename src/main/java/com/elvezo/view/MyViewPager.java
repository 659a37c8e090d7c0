package com.elvezo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the live-video goods dialog (ViewPagerDialog), which hands it the touches of its
 * card container.
 */
public class MyViewPager extends ViewPager {

	/**
	 * It has no behaviour of its own; everything is ViewPager's.
	 */
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
