/*
 * Builds one ImageView dot per adapter page and registers itself as the pager's page listener, so
 * onPageSelected lights the dot for the new page. Scroll events are ignored, so the lit dot only
 * changes once a page is selected.
 */
package com.elvezo.foundation.widget.circleindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvezo.dailystyle.buyer.R;

/**
 * Row of dots, one per page of a ViewPager, the current page's dot lit.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	public CircleIndicator(Context context) {
		super(context);
		init();
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		removeAllViews();
		// A pager without an adapter gets no dots.
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		int size = (int) getResources().getDimension(R.dimen.Iv_Dots_Size);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams params = new LayoutParams(size, size);
			// Half a dot's size on each side leaves one full dot size between neighbouring dots.
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			addView(dot, params);
		}
		// This replaces any page listener already set on the pager.
		viewPager.setOnPageChangeListener(this);
		// Lights the dot for the pager's starting page, since no page-selected event comes for it.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every dot is set each time; a position past the last dot leaves all of them unlit.
			getChildAt(i).setBackgroundResource(i == position ? R.drawable.startpage_dot_press : R.drawable.startpage_dot_unpress);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
