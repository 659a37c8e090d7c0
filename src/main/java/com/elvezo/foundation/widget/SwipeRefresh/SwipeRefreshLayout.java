package com.elvezo.foundation.widget.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layout that also loads the next page when its list, scrolled to the end, is
 * pulled up. The mode says which of the two gestures are on.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnLoadListener mOnLoadListener;
	/**
	 * True from the start of a load until setLoading(false); while it is true no new load starts.
	 */
	private boolean mLoading = false;
	/** Whether a list too short to fill the layout may load more. */
	private boolean mLoadNoFull = false;
	private float mDownY;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	public void setColor(int... colorResIds) {
		setColorSchemeResources(colorResIds);
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watched here, before the children, so the list's own scrolling cannot hide the pull from
		// this layout. Every event still goes on.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// mDownY minus the up position is how far the finger went up: down at 800 and up
				// at 700 gives 100.
				if (canLoad(mDownY - ev.getY())) {
					// Set before onLoad so another release cannot start a second load; the caller
					// ends it with setLoading(false).
					mLoading = true;
					mOnLoadListener.onLoad();
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** An upward pull past the slop, at the end of the list (the last child), with load-more on and idle. */
	private boolean canLoad(float pulledUp) {
		// The last child is taken to be the list.
		View target = getChildAt(getChildCount() - 1);
		if (!isEnabled() || mOnLoadListener == null || mLoading || isRefreshing() || target == null) {
			return false;
		}
		if (mMode != Mode.BOTH && mMode != Mode.PULL_FROM_END) {
			return false;
		}
		// At the end of the list, being able to scroll up means the list is longer than the
		// layout.
		boolean full = target.canScrollVertically(-1);
		return pulledUp > mTouchSlop && !target.canScrollVertically(1) && (full || mLoadNoFull);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The refresh pull only works in BOTH and PULL_FROM_START; load-more is decided in
		// dispatchTouchEvent.
		return refreshOn() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return refreshOn() && super.onTouchEvent(ev);
	}

	private boolean refreshOn() {
		return mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START;
	}

	public enum Mode {
		DISABLED,
		PULL_FROM_START,
		PULL_FROM_END,
		BOTH
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
