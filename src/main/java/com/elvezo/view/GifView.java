package com.elvezo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvezo.dailystyle.buyer.R;

/**
 * Image view that plays its frame animation between setStart and setStop; without an image of
 * its own it shows the loading animation.
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A drawable from the layout attributes is kept; only an empty view gets the loading
		// animation.
		if (getDrawable() == null) {
			setImageResource(R.drawable.anim_loading_top);
		}
	}

	public void setStart() {
		Drawable drawable = getDrawable();
		// start and stop do nothing for other drawables.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	public void setStop() {
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
	}
}
