/*
 * Adds nothing to MyGridView; its three constructors pass straight through, so the scroll-bar
 * switch and measuring are those of MyGridView.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mine tab's grid of entries: a MyGridView.
 */
public class MineGridView extends MyGridView {

	public MineGridView(Context context) {
		super(context);
	}

	public MineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
