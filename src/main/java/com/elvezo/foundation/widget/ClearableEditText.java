/*
 * Keeps the clear icon in the right compound drawable slot and shows or hides it from two
 * listeners, one for focus and one for text, using the same rule. Touch handling finds a tap
 * inside that slot and empties the field.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elvezo.dailystyle.buyer.R;

/**
 * EditText with a clear button at its end, shown while it has focus and text; a tap on the button
 * empties it.
 */
public class ClearableEditText extends EditText implements View.OnFocusChangeListener {

	private Drawable mClearDrawable;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable; an icon set in the layout is kept, otherwise the built-in
		// clear icon is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.ic_clear_edit);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so without them the icon
		// would have no size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Uses the editable's length, so clearing the text through setText hides the icon
				// again.
				setClearIconVisible(hasFocus() && s.length() > 0);
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon lies between the start of the total right padding, which includes the
			// drawable, and the plain right padding; width 300, total 60, padding 10 accepts x
			// from 240 to 290.
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
			}
		}
		// The event is still passed on, so the cursor and focus work as usual.
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
