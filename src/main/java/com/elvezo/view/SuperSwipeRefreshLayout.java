/*
 * A pull-to-refresh container that holds one content child and a header container placed just
 * above it, both moved down by mOffset. It takes over touches only while it is enabled, not
 * refreshing, and the child is at its top. A pull past the touch slop moves the content by half
 * the finger travel and reports the distance. Releasing beyond the trigger distance calls
 * onRefresh and keeps the header open until setRefreshing(false).
 */
package com.elvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Pull-to-refresh layout with a custom header: pulling the child down while it is at its top
 * reveals the header, reports the distance, and past the trigger distance a release starts a
 * refresh that keeps the header shown until setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

	/**
	 * The content moves half as far as the finger, so a 200-pixel drag gives an offset of 100.
	 */
	private static final float DRAG_RATE = .5f;
	private static final int HEADER_VIEW_HEIGHT = 50;// dp
	private static final int TRIGGER_DISTANCE = 64;// dp

	private final RelativeLayout headViewContainer;
	private final int headerViewHeight;
	private final float mTotalDragDistance;
	private final int mTouchSlop;
	private OnPullRefreshListener mListener;
	private boolean mRefreshing = false;
	private boolean mIsBeingDragged;
	private float mInitialMotionY;
	/** How far the child is pulled down, in pixels. */
	private int mOffset;

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Header height and trigger distance are converted from dp to pixels once; on a density-2
		// screen they come to 100 and 128 pixels.
		headerViewHeight = (int) (HEADER_VIEW_HEIGHT * density);
		mTotalDragDistance = TRIGGER_DISTANCE * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headViewContainer = new RelativeLayout(context);
		addView(headViewContainer);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		mListener = listener;
	}

	public void setHeaderView(View child) {
		if (child == null) {
			return;
		}
		headViewContainer.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, headerViewHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		headViewContainer.addView(child, params);
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows or hides the refreshing header; the listener hears only of refreshes the user pulls. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		setOffset(refreshing ? headerViewHeight : 0);
	}

	/**
	 * The content is the first child that isn't the header container. The header is added in the
	 * constructor, so any children added later are the content.
	 */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headViewContainer) {
				return child;
			}
		}
		return null;
	}

	/** Whether the child is at its top, so that a pull down refreshes. */
	public boolean isChildScrollToTop() {
		View target = getTarget();
		return target == null || !target.canScrollVertically(-1);
	}

	public boolean isChildScrollToBottom() {
		View target = getTarget();
		return target == null || !target.canScrollVertically(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		// The header container is always measured at its fixed height, whatever its child asks
		// for.
		headViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(headerViewHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop() + mOffset;
		View target = getTarget();
		if (target != null) {
			target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
		}
		// The header sits directly above the content's top edge, so at offset 0 it lies above the
		// padded area and shows only as the content is pulled down.
		headViewContainer.layout(left, top - headerViewHeight, left + headViewContainer.getMeasuredWidth(), top);
	}

	private void setOffset(int offset) {
		mOffset = offset;
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets the child keep the touch, so while a refresh is running every touch
		// goes to the child.
		if (!isEnabled() || mRefreshing || !isChildScrollToTop()) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a downward move past the touch slop counts as a pull; an upward move never
				// starts one.
				if (ev.getY() - mInitialMotionY > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || !isChildScrollToTop()) {
			return false;
		}
		float overscrollTop = (ev.getY() - mInitialMotionY) * DRAG_RATE;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - mInitialMotionY > mTouchSlop) {
					mIsBeingDragged = true;
				}
				if (mIsBeingDragged) {
					int distance = (int) Math.max(0, overscrollTop);
					setOffset(distance);
					if (mListener != null) {
						mListener.onPullDistance(distance);
						// This tells the listener whether releasing now would refresh. On a
						// density-2 screen it turns true once the finger has travelled more than
						// 256 pixels, because half of that travel must exceed 128.
						mListener.onPullEnable(overscrollTop > mTotalDragDistance);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel, or a release short of the trigger, clears refreshing and snaps the
				// content back to 0. A trigger sets the offset to the header height first and then
				// calls onRefresh.
				boolean trigger = mIsBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
						&& overscrollTop > mTotalDragDistance;
				mIsBeingDragged = false;
				setRefreshing(trigger);
				if (trigger && mListener != null) {
					mListener.onRefresh();
				}
				return false;
		}
		return true;
	}

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}
}
