/*
 * Holds one TextView per adapter page in a horizontal LinearLayout inside the scroll view and
 * draws a 2 dp underline beneath them. setViewPager must come first: it installs an internal page
 * listener that records the page and scroll offset for the underline, recolours tabs when a page
 * is selected, and forwards each call to the delegate. Tabs share the width equally; the current
 * one is red, the others use the tab text colour.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

/**
 * Tab row for a ViewPager: one tab per page title, an underline under the current page; a tab
 * click tells the click listener, then shows its page. Page changes reach the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private OnTabClickListener tabClickListener;
	/**
	 * Page position and scroll offset from the last onPageScrolled; onDraw blends the underline
	 * from this tab toward the next by the offset, a fraction from 0 to 1.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the equal-weight tabs stretch to the strip's width.
		setFillViewport(true);
		// Scroll views skip onDraw unless this is cleared, and the underline is painted there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// The underline height is 2 dp turned into pixels, e.g. 3 at density 1.5.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicatorPaint.setColor(getResources().getColor(R.color.button_red_bg_color));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The adapter is required because notifyDataSetChanged reads its count and titles at once.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Replaces any page listener already on the pager; callers who need page events register
		// them through setOnPageChangeListener here.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setTabClickListener(OnTabClickListener listener) {
		this.tabClickListener = listener;
	}

	/**
	 * Builds all tabs again from the adapter; call it only after setViewPager, since it reads the
	 * pager.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// Only the position is reset here; the scroll offset keeps its last value.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClickListener != null) {
					// The listener runs before the page switch, so the pager's current item is
					// still the old page.
					tabClickListener.onTabClick(position, pager);
				}
				pager.setCurrentItem(position);
			}
		});
		// Zero width with weight 1 splits the width evenly, e.g. four tabs on 400 pixels get 100
		// each.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Colours follow the pager's current item, not currentPosition, which changes during a
			// scroll.
			tab.setTextColor(getResources().getColor(i == pager.getCurrentItem() ? R.color.button_red_bg_color : R.color.tab_text_color));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend between the two tabs: tab 0 to 100, next tab 100 to 200 and offset 0.25
			// give a line from 25 to 125.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		int height = getHeight();
		// The line sits on the view's bottom edge, indicatorHeight tall.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a scroll the position is the page on the left, so onDraw blends it with the
			// page after it.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Updates the tab colours before the delegate hears of the new page.
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public interface OnTabClickListener {
		void onTabClick(int position, ViewPager pager);
	}
}
