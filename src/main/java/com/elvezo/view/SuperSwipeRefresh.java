/*
 * A refresh layout that works out each gesture's direction before the base layout handles it.
 * After a down event, move events are held back until the finger has moved 50 px on either axis.
 * The gesture is then locked as vertical or horizontal until the next down. A horizontal lock
 * stops interception, so child views keep the touch.
 */
package com.elvezo.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SuperSwipeRefresh extends SuperSwipeRefreshLayout {

	public SuperSwipeRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SuperSwipeRefresh(Context context) {
		super(context);
	}

	public SuperSwipeRefresh(Context context, OnPullRefreshListener listener) {
		super(context);
		setOnPullRefreshListener(listener);
	}

	float startX = 0;
	float startY = 0;
	Boolean isVertical = null; // 存放手势的方向
	/**
	 * Threshold in pixels. A move with dx 30 and dy 40 is still held back, while dx 60 and dy 20
	 * locks horizontal. Equal offsets also count as horizontal, since the test is dy > dx.
	 */
	float judge = 50;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final int action = MotionEventCompat.getActionMasked(ev); // 获取动作

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			isVertical = null; // 置为null，表示方向尚未判断
			startX = ev.getX(); // 手势x左坐标
			startY = ev.getY(); // 手势y上坐标
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (isVertical == null) // 未判断方向时
			{
				float dx = Math.abs(ev.getX() - startX); // 本次事件到down事件的X偏移
				float dy = Math.abs(ev.getY() - startY); // 本次事件到down事件的Y偏移
				// 判断偏移量,如果很小不作处理
				if (dx < judge && dy < judge)
					return false;
				isVertical = dy > dx; // 判断上下左右
			}
		}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returns false only once a horizontal direction is locked; before locking, or for
		// vertical gestures, the base layout decides.
		return ((isVertical != null && !isVertical) ? false : super
				.onInterceptTouchEvent(ev));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

}
