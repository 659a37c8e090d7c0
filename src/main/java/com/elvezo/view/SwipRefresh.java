/*
 * A refresh layout that holds back move events until a gesture has moved 50 px on either axis. It
 * then locks the gesture as vertical or horizontal until the next down, and stops intercepting
 * horizontal gestures so children keep them. It also answers isChildScrollToTop from a public flag
 * that outside code can set, which starts at true.
 */
package com.elvezo.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipRefresh extends SuperSwipeRefreshLayout {

	public SwipRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SwipRefresh(Context context) {
		super(context);
	}

	public SwipRefresh(Context context, OnPullRefreshListener listener) {
		super(context);
		setOnPullRefreshListener(listener);
	}

	float startX = 0;
	float startY = 0;
	Boolean isVertical = null; // 存放手势的方向
	float judge = 50;
	/**
	 * Callers write this flag directly, and the override below returns it unchanged instead of
	 * inspecting a child view.
	 */
	public boolean isChildScrollToTop = true;
	@Override
	public boolean isChildScrollToTop() {
		return isChildScrollToTop;
	}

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
				// Offsets are measured from the down point, not from the previous move, so a slow
				// drag adds up to the 50 px threshold. Until then, the return false below skips
				// super.dispatchTouchEvent, so small moves such as dx 20, dy 45 reach neither this
				// layout nor its children.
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
		// A horizontal lock returns false, so the base layout never takes over a sideways swipe.
		return ((isVertical != null && !isVertical) ? false : super
				.onInterceptTouchEvent(ev));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

}
