/*
 * Keeps the pull-to-refresh layout from taking sideways drags. Each gesture's direction is settled
 * once the finger moves 50 pixels along either axis, and a horizontal gesture is not intercepted,
 * so the children get it.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	float startX = 0;
	float startY = 0;
	float judge = 50;
	Boolean isVertical = null ;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN:
			isVertical = null ;
			startX = ev.getX();
			startY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (isVertical == null) {
				float dx = Math.abs(ev.getX() - startX);
				float dy = Math.abs(ev.getY() - startY);
				// swallow moves until the direction is decided
				if (dx < judge && dy < judge)
					return false;
				// Ties count as horizontal. For example, dx 60 and dy 20 give false, while dx 30
				// and dy 70 give true.
				isVertical = dy > dx;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
			// While the direction is still undecided (null), the normal refresh interception
			// applies.
			if (isVertical != null && !isVertical) {
				return false;
			}
		 return super.onInterceptTouchEvent(ev);
	 }
}
