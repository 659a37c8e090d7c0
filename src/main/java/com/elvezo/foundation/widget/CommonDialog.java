/*
 * Builds a non-cancelable two-button dialog from the common_dialog layout, with a slightly
 * translucent background. The title and message views become visible only once they are set.
 * Neither button has a handler until registerLeftButton or registerRightButton supplies one, and
 * setSingleUpdate reduces the dialog to the right button alone.
 */
package com.elvezo.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class CommonDialog extends Dialog {
	private TextView mMessage;
	private TextView mTxtTitle;
	private Button mBtLeft;
	private Button mBtRight;
	private ImageView between_line;
	private RelativeLayout dialog_bg;

	public CommonDialog(Context context) {
		super(context, R.style.CustomDialog);
		initWidget();
	}

	public CommonDialog(Context context, int theme) {
		super(context, R.style.CustomDialog);
		initWidget();
	}

	/**
	 * Hides the left button and the divider between the buttons, leaving the right button alone.
	 * The dialog is already non-cancelable from initWidget, so the back key cannot close it
	 * either.
	 */
	public void setSingleUpdate() {
		setCancelable(false);
		between_line.setVisibility(View.GONE);
		mBtLeft.setVisibility(View.GONE);
		
	}

	private void initWidget() {
		setContentView(R.layout.common_dialog);
		setCancelable(false);
		mMessage = (TextView) findViewById(R.id.txt_undate_message);
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mBtRight = (Button) findViewById(R.id.bt_dialog_right);
		between_line = (ImageView) findViewById(R.id.between_line);
		mBtLeft = (Button) findViewById(R.id.bt_dialog_left);
		dialog_bg = (RelativeLayout) findViewById(R.id.dialog_bg);
		// An alpha of 240 out of 255 keeps the background nearly opaque, at about 94 percent.
		dialog_bg.getBackground().setAlpha(240);
	}

	

	public void setMessage(String message) {
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(message);
	}

	/**
	 * The int is a string resource id, which TextView.setText(int) resolves.
	 */
	public void setMessage(int message) {
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(message);
	}

	public void setTitle(String title) {
		mTxtTitle.setVisibility(View.VISIBLE);
		mTxtTitle.setText(title);
	}

	public void setTitle(int titleId) {
		mTxtTitle.setVisibility(View.VISIBLE);
		mTxtTitle.setText(titleId);
	}

	public void registerRightButton(android.view.View.OnClickListener listener) {
		mBtRight.setOnClickListener(listener);
	}

	public void registerLeftButton(android.view.View.OnClickListener listener) {
		mBtLeft.setOnClickListener(listener);
	}
	
	public void registerRightButton(android.view.View.OnClickListener listener,String title) {
		mBtRight.setText(title);
		mBtRight.setOnClickListener(listener);
	}

	public void registerLeftButton(android.view.View.OnClickListener listener,String title) {
		mBtLeft.setText(title);
		mBtLeft.setOnClickListener(listener);
	}
}
