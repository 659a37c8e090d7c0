package com.elvezo.foundation.widget.slidedetails;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elvezo.foundation.hybrid.webview.WebViewFragment;

import java.lang.ref.WeakReference;

/**
 * Two pages on top of each other: the front one (first child) and the details behind it (second
 * child). Pulling the front page up past its end slides the details in (OPEN); pulling the
 * details down at their top slides back (CLOSE).
 */
public class SlideDetailsLayout extends ViewGroup {

	/**
	 * A drag longer than a fifth of the height switches the status: 200 px on a 1000 px layout.
	 */
	private static final float SWITCH_PERCENT = 0.2f;
	/**
	 * The slide animation's length, in milliseconds.
	 */
	private static final long DURATION = 300;

	public WeakReference<Activity> activity;

	private final int mTouchSlop;
	private Status mStatus = Status.CLOSE;
	private OnSlideDetailsListener mOnSlideDetailsListener;
	private WebViewFragment mFragment;
	private float mInitMotionY;
	private boolean mDragging;
	/** Whether releasing the drag now would switch the status. */
	private boolean mWillChange;
	/** How far the pages are moved up, 0 (front shown) to the layout's height (details shown). */
	private float mSlideOffset;

	public SlideDetailsLayout(Context context) {
		this(context, null);
	}

	public SlideDetailsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
		mOnSlideDetailsListener = listener;
	}

	/** The page shown behind, whose web view decides whether the details are at their top. */
	public void setFragment(WebViewFragment fragment) {
		// With no fragment, or before its web view exists, the behind view's own scroll is used.
		mFragment = fragment;
	}

	public Status getStatus() {
		return mStatus;
	}

	public void smoothOpen(boolean smooth) {
		if (mStatus != Status.OPEN) {
			slideTo(Status.OPEN, smooth);
		}
	}

	public void smoothClose(boolean smooth) {
		if (mStatus != Status.CLOSE) {
			slideTo(Status.CLOSE, smooth);
		}
	}

	private View getFrontView() {
		return getChildAt(0);
	}

	private View getBehindView() {
		return getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is made exactly the layout's size, so both pages fill it.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// The front page sits at 0 and the details page one height below it; translation moves
			// both together.
			int top = i * height;
			getChildAt(i).layout(0, top, r - l, top + height);
		}
		// Layout resets the positions, so the current slide offset is applied again.
		applyOffset();
	}

	private void applyOffset() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(-mSlideOffset);
		}
	}

	private boolean detailsAtTop() {
		if (mFragment != null && mFragment.getWebView() != null) {
			return mFragment.getWebView().getScrollY() == 0;
		}
		View behind = getBehindView();
		return behind == null || !behind.canScrollVertically(-1);
	}

	private boolean frontAtEnd() {
		View front = getFrontView();
		return front == null || !front.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both pages must be present; with fewer children, touches pass through.
		if (!isEnabled() || getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitMotionY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitMotionY;
				// A drag is taken only past the touch slop: upward when closed with the front page
				// at its end, or downward when open with the details at their top.
				if (mStatus == Status.CLOSE && dy < -mTouchSlop && frontAtEnd()) {
					mDragging = true;
				} else if (mStatus == Status.OPEN && dy > mTouchSlop && detailsAtTop()) {
					mDragging = true;
				}
				break;
			default:
				// Up, cancel and any other action end the drag.
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getChildCount() < 2) {
			return false;
		}
		// dy counts from the down position, so the slop distance is part of the drag.
		float dy = ev.getY() - mInitMotionY;
		float base = mStatus == Status.OPEN ? getHeight() : 0;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitMotionY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Kept between 0 and the height: when closed on a 1000 px layout, a 250 px upward
				// drag gives offset 250.
				mSlideOffset = Math.max(0, Math.min(getHeight(), base - dy));
				applyOffset();
				boolean willChange = willChange(dy);
				// The listener hears only when the answer flips, not on every move.
				if (willChange != mWillChange) {
					mWillChange = willChange;
					if (mOnSlideDetailsListener != null) {
						if (willChange) {
							mOnSlideDetailsListener.onWillStatucChanged();
						} else {
							mOnSlideDetailsListener.onUnWillStatucChanged();
						}
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				mWillChange = false;
				Status target = mStatus;
				if (willChange(dy)) {
					target = mStatus == Status.OPEN ? Status.CLOSE : Status.OPEN;
				}
				// The pages animate either way, to the new status or back to the old one.
				slideTo(target, true);
				return true;
		}
		return true;
	}

	/** A drag past the switch distance, up when closed or down when open. */
	private boolean willChange(float dy) {
		boolean far = Math.abs(dy) > getHeight() * SWITCH_PERCENT;
		// Direction counts: a long downward drag while closed does not switch.
		return far && (mStatus == Status.CLOSE ? dy < 0 : dy > 0);
	}

	/** Moves the pages to the status's place and tells the listener when the status changed. */
	private void slideTo(final Status status, boolean smooth) {
		final float end = status == Status.OPEN ? getHeight() : 0;
		final boolean changed = status != mStatus;
		// Set before the slide, so getStatus gives the target while the animation runs.
		mStatus = status;
		if (!smooth) {
			mSlideOffset = end;
			applyOffset();
			if (changed) {
				notifyStatusChanged();
			}
			return;
		}
		// Starts from wherever the drag left the pages.
		ValueAnimator animator = ValueAnimator.ofFloat(mSlideOffset, end);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mSlideOffset = (Float) animation.getAnimatedValue();
				applyOffset();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also runs when the animation is cancelled, so the pages still
				// land in place; the listener hears of the change only here.
				mSlideOffset = end;
				applyOffset();
				if (changed) {
					notifyStatusChanged();
				}
			}
		});
		animator.start();
	}

	private void notifyStatusChanged() {
		if (mOnSlideDetailsListener != null) {
			mOnSlideDetailsListener.onStatucChanged(mStatus);
		}
	}

	public enum Status {
		OPEN,
		CLOSE
	}

	public interface OnSlideDetailsListener {
		void onStatucChanged(Status status);

		/** A release now would switch the status. */
		void onWillStatucChanged();

		/** A release now would leave the status as it is. */
		void onUnWillStatucChanged();
	}
}
