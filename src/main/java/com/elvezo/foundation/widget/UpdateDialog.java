/*
 * Shows a dialog built from the update_dialog layout with a title, a message and two buttons, and
 * callers set the button labels and click listeners. Both constructors inflate the layout and look
 * up the views, so every setter works on a dialog that is already built. setSingleUpdate hides the
 * left button and its divider to leave one action.
 */
package com.elvezo.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class UpdateDialog extends Dialog {

	private Button mBtRight;
	private Button mBtLeft;
	private TextView mTxtTitle;
	private TextView mMessage;
	private ImageView between_line;
	private LinearLayout dialog_bg;

	public UpdateDialog(Context context) {
		super(context, R.style.CustomDialog);

		initWidget();
	}

	public UpdateDialog(Context context, int type) {
		super(context, R.style.CustomDialog);

		initWidget();
	}

	/**
	 * 单按钮更新模式
	 */
	public void setSingleUpdate() {
		this.setCancelable(false);
		// GONE, unlike INVISIBLE, removes the divider and the left button from layout, so they
		// take no space.
		between_line.setVisibility(View.GONE);
		mBtLeft.setVisibility(View.GONE);
	}

	private void initWidget() {
		// The content view must be set before the findViewById calls below, which would otherwise
		// return null.
		this.setContentView(R.layout.update_dialog);
		// The back key and outside touches do not dismiss the dialog, so it stays until code
		// dismisses it.
		this.setCancelable(false);

		mMessage = (TextView) findViewById(R.id.txt_undate_message);
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mBtRight = (Button) findViewById(R.id.bt_dialog_right);
		between_line = (ImageView) findViewById(R.id.between_line);
		mBtLeft = (Button) findViewById(R.id.bt_dialog_left);
		dialog_bg = (LinearLayout) findViewById(R.id.dialog_bg);
		// Alpha 240 of 255 leaves the background about 94% opaque. The layout must give dialog_bg
		// a background drawable, or getBackground() returns null here.
		dialog_bg.getBackground().setAlpha(240);
	}

	public void setMessage(String message) {
		// Visibility is forced on in case the layout starts the message view hidden.
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(message);
	}

	/**
	 * The int is a string resource id, resolved by TextView.setText(int).
	 */
	public void setMessage(int message) {
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(message);
	}

	public void setTitle(String title) {
		mTxtTitle.setVisibility(View.VISIBLE);
		mTxtTitle.setText(title);
	}

	/**
	 * Overrides Dialog.setTitle(int) so the resource text goes into the layout's own title view
	 * rather than the window title.
	 */
	@Override
	public void setTitle(int titleId) {
		mTxtTitle.setVisibility(View.VISIBLE);
		mTxtTitle.setText(titleId);
	}

	public void registerRightButton(android.view.View.OnClickListener onClickListener) {
		mBtRight.setOnClickListener(onClickListener);
	}

	public void registerLeftButton(android.view.View.OnClickListener onClickListener) {
		mBtLeft.setOnClickListener(onClickListener);
	}

	/**
	 * Replaces the label as well as the listener, and a later call without a title keeps the last
	 * label set.
	 */
	public void registerRightButton(android.view.View.OnClickListener onClickListener, String title) {
		mBtRight.setText(title);
		mBtRight.setOnClickListener(onClickListener);
	}

	public void registerLeftButton(android.view.View.OnClickListener onClickListener, String title) {
		mBtLeft.setText(title);
		mBtLeft.setOnClickListener(onClickListener);
	}
}
