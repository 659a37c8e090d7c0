package com.elvezo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager over pages whose first and last are copies of the last and first real ones: it starts
 * on page 1 and, when a swipe settles on a copy, jumps to the real page it copies, so the banners
 * go round without end.
 */
public class CycleViewPager extends ViewPager {

	private OnPageChangeListener mListener;

	public CycleViewPager(Context context) {
		super(context);
		init();
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The pager's own listener is set here; setOnPageChangeListener only stores the caller's,
		// so wrap runs before the caller hears of idle.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The jump waits for idle, because jumping mid-swipe would cut the animation.
				if (state == SCROLL_STATE_IDLE) {
					wrap();
				}
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private void wrap() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With two pages or fewer there are no copies to skip.
		if (count <= 2) {
			return;
		}
		if (getCurrentItem() == 0) {
			// Example: 5 pages (copy of 3, 1, 2, 3, copy of 1). Idle on 0 goes to 3 and idle on 4
			// goes to 1, with no animation.
			setCurrentItem(count - 2, false);
		} else if (getCurrentItem() == count - 1) {
			setCurrentItem(1, false);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null && adapter.getCount() > 2) {
			setCurrentItem(1, false);
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}
}
