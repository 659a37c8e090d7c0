/*
 * Adds three things to the pager: a switch that turns paging off, a tap callback for the current
 * page, and fan-out of page-change events to several listeners. Touches reach a GestureDetector
 * through an OnTouchListener that never consumes them. Page events go through one internal
 * dispatcher installed on the pager, which forwards each event first to the listener that was set
 * and then to each added one.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class HackyViewPager extends ViewPager {

	private static final String TAG = "HackyViewPager";

	private OnItemClickListener mOnItemClickListener;
	public boolean mEnabled = true;
	private OnPageChangeListener mOnPageChangeListener;
	private final ArrayList<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		final GestureDetector tapGestureDetector = new GestureDetector(
				getContext(), new TapGestureListener());
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapGestureDetector.onTouchEvent(event);
				// Returning false lets the pager's own onTouchEvent still receive the event, so
				// tap detection runs alongside scrolling.
				return false;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			if (mEnabled) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return false;
			}
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "hacky viewpager error1");
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "hacky viewpager error2");
			return false;
		}
	}

	/**
	 * With paging disabled the pager's own touch handling does not scroll either.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mEnabled && super.onTouchEvent(ev);
	}

	/**
	 * The pager holds one page listener of its own; the one set here and those added all hear
	 * each change.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
		super.setOnPageChangeListener(mDispatcher);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListeners.add(listener);
		// Adding the same listener twice makes it hear each event twice. Re-installing the
		// dispatcher keeps it as the pager's one listener.
		super.setOnPageChangeListener(mDispatcher);
	}

	private ArrayList<OnPageChangeListener> pageListeners() {
		// A fresh list is built for each event, so a listener added from inside a callback does
		// not disturb the loop in progress; the new listener hears only later events.
		ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
		if (mOnPageChangeListener != null) {
			listeners.add(mOnPageChangeListener);
		}
		listeners.addAll(mOnPageChangeListeners);
		return listeners;
	}

	private final OnPageChangeListener mDispatcher = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			for (OnPageChangeListener listener : pageListeners()) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			for (OnPageChangeListener listener : pageListeners()) {
				listener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			for (OnPageChangeListener listener : pageListeners()) {
				listener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * Passing false blocks both interception and touch handling, so the user cannot swipe. This
	 * flag is read only by the touch methods.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}

	/**
	 * Callback invoked when the current page is tapped.
	 */
	public interface OnItemClickListener {
		/**
		 * Called when the current page has been tapped.
		 * 
		 * @param position index of the current page
		 */
		void onItemClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private class TapGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// This fires only after the double-tap timeout confirms a single tap, and it reports
			// whatever page is current at that moment.
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(getCurrentItem());
			}
			return true;
		}
	}

}
