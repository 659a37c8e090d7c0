/*
 * Builds a short toast whose view is a padded, centred text on a red background with white text;
 * the two factory methods differ only in the edge of the screen the toast sits at.
 */
package com.elvezo.foundation.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;

/**
 * Short toast for list results: a refresh result shows at the top, a load-more result at the
 * bottom.
 */
public class NewDataToast extends Toast {

	public NewDataToast(Context context) {
		super(context);
	}

	public static NewDataToast makeText(Context context, CharSequence text) {
		// FILL_HORIZONTAL stretches the toast across the screen's full width.
		return make(context, text, Gravity.TOP | Gravity.FILL_HORIZONTAL);
	}

	public static NewDataToast makeBottomText(Context context, CharSequence text) {
		return make(context, text, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
	}

	private static NewDataToast make(Context context, CharSequence text, int gravity) {
		NewDataToast toast = new NewDataToast(context);
		TextView view = new TextView(context);
		// The cast truncates the dimension's pixel value to a whole number.
		int padding = (int) context.getResources().getDimension(R.dimen.padding_10);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundResource(R.color.button_red_bg_color);
		view.setTextColor(context.getResources().getColor(R.color.white));
		view.setText(text);
		toast.setView(view);
		// Zero offsets keep the toast flush with the chosen edge.
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
