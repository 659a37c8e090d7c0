/*
 * Each call adds a new image at the bottom centre and animates it up by the view's current height
 * while fading it out over two seconds. The end listener then removes that image, so finished
 * bubbles don't pile up.
 */
package com.elvezo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Floats each added picture up from the bottom centre of the view, fading it out, then drops it.
 */
public class BubblingView extends RelativeLayout {

	private static final long DURATION = 2000;

	public BubblingView(Context context) {
		super(context);
	}

	public BubblingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addBubblingItem(int resId) {
		final ImageView item = new ImageView(getContext());
		item.setImageResource(resId);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		addView(item, params);
		// The distance is read when the call is made, so before the view has been laid out (height
		// 0) the image only fades in place.
		item.animate()
				.translationY(-getHeight())
				.alpha(0f)
				.setDuration(DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						removeView(item);
					}
				});
	}
}
