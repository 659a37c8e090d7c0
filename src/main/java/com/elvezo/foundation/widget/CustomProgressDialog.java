/*
 * Shows a borderless progress dialog with a transparent window background, an animated indicator
 * and an optional text line, sized from the screen width. The static show overloads fill in
 * defaults from the isCancle flag and all end in the six-argument overload, which builds, shows
 * and returns a dialog. The indicator animation is started in show, and hide is routed to dismiss.
 */
package com.elvezo.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class CustomProgressDialog extends Dialog {

	private View progress;

	private TextView mTextProgress;

	/**
	 * This default is shared by every instance: it feeds the cancel and touch-outside settings as
	 * well as the static show overloads.
	 */
	private static boolean isCancle = true;

	public CustomProgressDialog(Context context) {
		super(context);
		initProgressDialog(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		initProgressDialog(context);
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, isCancle);
	}

	public void showNoProgressBar() {
		progress.setVisibility(View.GONE);
		this.show();
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate) {
		return show(context, title, message, indeterminate, isCancle, null);
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	private void initProgressDialog(Context context) {
		// With a null root the attachToRoot argument has no effect, so the inflated view itself is
		// returned and set as the content below.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.custom_progress_dialog, null, isCancle);
		progress = contentView.findViewById(R.id.progressBar1);
		mTextProgress = (TextView) contentView.findViewById(R.id.text_progress);
		// The no-title feature must be requested before setContentView, or the window throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(contentView);

		// dialog is half the screen width, with a 3:2 aspect ratio
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		int height = (int) (width * 0.5);
		// Example: a 1080-pixel-wide screen gives 540 for the window's width field and 540 / 1.5 =
		// 360 for its height field.
		int widthDialog = (int) (height / 1.5);

		WindowManager.LayoutParams dialogZoom = this.getWindow().getAttributes();
		dialogZoom.width = height;
		dialogZoom.height = widthDialog;
		this.getWindow().setAttributes(dialogZoom);

		setCancelable(isCancle);
		setCanceledOnTouchOutside(isCancle);
	}

	public void setMessage(CharSequence message) {
		// A null message hides the text line, which turns a text dialog into an indicator-only
		// one.
		if (mTextProgress != null && message != null) {
			mTextProgress.setText(message);
			mTextProgress.setVisibility(View.VISIBLE);
		} else {
			mTextProgress.setVisibility(View.GONE);
		}
	}

	public void setMessage(int message) {
		if (mTextProgress != null) {
			mTextProgress.setText(message);
			mTextProgress.setVisibility(View.VISIBLE);
		} else {
			mTextProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void hide() {
		// Dismissed, not cancelled: a cancel listener hears only the user's cancel.
		if (this != null && this.getWindow() != null) {
			this.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// The progress view's background must be an AnimationDrawable, or this cast fails. The
		// animation is started after super.show, on every show.
		AnimationDrawable animation = (AnimationDrawable) progress.getBackground();
		animation.start();
	}
}
