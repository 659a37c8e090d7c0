/*
 * An in-layout loading overlay rather than a window: a padded, centered box holding a
 * frame-animation image, created hidden. show makes it visible and starts the animation, and hide
 * hides it and stops the animation.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvezo.dailystyle.buyer.R;

public class LoadingDialog2 extends RelativeLayout {
	public ImageView iv;

	public LoadingDialog2(Context context) {
		super(context);
		RelativeLayout.LayoutParams viewlayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT takes effect only inside a RelativeLayout parent.
		viewlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(viewlayout);
		int dimens = (int)getResources().getDimension(R.dimen.padding_15);
		setPadding(dimens,dimens,dimens,dimens);
		setVisibility(View.GONE);
		setBackgroundResource(R.drawable.bg_loading_style2);
		iv = new ImageView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setBackgroundResource(R.drawable.anim_loading_top);
		addView(iv, params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// The image's background is set from anim_loading_top in the constructor and must be an
		// AnimationDrawable, or this cast fails.
		AnimationDrawable loadingAnimation = (AnimationDrawable) iv
				.getBackground();
		loadingAnimation.start();
	}

	public void hide() {
		setVisibility(View.GONE);
		AnimationDrawable loadingAnimation = (AnimationDrawable) iv
				.getBackground();
		loadingAnimation.stop();
	}

}
