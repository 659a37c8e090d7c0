/*
 * Builds an alert dialog from the dialog_alert layout and sets up its buttons through chained
 * calls, since each register method returns the dialog. The right button cancels the dialog until
 * a registerRightButton overload replaces that listener. removeCancelBtn hides the right button
 * together with the divider, giving a one-button alert. The message view is public, and setMessage
 * fills it.
 */
package com.elvezo.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class CustomAlertDialog extends Dialog {
	public Context mContext;
	public TextView message;
	private Button mBtLeft;
	private Button mBtRight;

	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomDialog);
		// Only this constructor blocks the back key; the two-argument constructor leaves the
		// dialog cancelable.
		setCancelable(false);
		mContext = context;
		initWidget();
	}

	public CustomAlertDialog(Context context, int theme) {
		super(context, R.style.CustomDialog);
		mContext = context;
		initWidget();
	}

	private void initWidget() {
		setContentView(R.layout.dialog_alert);
		this.mBtLeft = ((Button) findViewById(R.id.bt_left));
		this.mBtRight = ((Button) findViewById(R.id.bt_right));
		this.message = ((TextView) findViewById(R.id.txt_alert_message));
		// This is the right button's default action. Any registerRightButton call overwrites it,
		// because a view holds only one click listener.
		this.mBtRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAlertDialog.this.cancel();
			}
		});
	}

	/**
	 * Each register overload also makes the button visible, whatever state the layout gave it.
	 */
	public CustomAlertDialog registerLeftButton(int strId,
			android.view.View.OnClickListener listener) {
		mBtLeft.setText(strId);
		this.mBtLeft.setOnClickListener(listener);
		this.mBtLeft.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog registerLeftButton(String text,
			android.view.View.OnClickListener listener) {
		mBtLeft.setText(text);
		this.mBtLeft.setOnClickListener(listener);
		this.mBtLeft.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * color is a color resource id, looked up through the context kept at construction, not an
	 * ARGB value.
	 */
	public CustomAlertDialog registerLeftButton(String text, int color,
			android.view.View.OnClickListener listener) {
		mBtLeft.setText(text);
		this.mBtLeft.setOnClickListener(listener);
		this.mBtLeft.setTextColor(mContext.getResources().getColor(color));
		this.mBtLeft.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * This keeps whatever text the button already has; only the listener and the visibility
	 * change.
	 */
	public CustomAlertDialog registerLeftButton(
			android.view.View.OnClickListener listener) {
		this.mBtLeft.setOnClickListener(listener);
		this.mBtLeft.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog registerRightButton(int strId,
			android.view.View.OnClickListener listener) {
		mBtRight.setText(strId);
		this.mBtRight.setOnClickListener(listener);
		this.mBtRight.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog registerRightButton(String text,
			android.view.View.OnClickListener listener) {
		this.mBtRight.setText(text);
		this.mBtRight.setOnClickListener(listener);
		this.mBtRight.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog registerRightButton(String text, int color,
			android.view.View.OnClickListener listener) {
		this.mBtRight.setText(text);
		this.mBtRight.setOnClickListener(listener);
		this.mBtRight.setTextColor(mContext.getResources().getColor(color));
		this.mBtRight.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog registerRightButton(
			android.view.View.OnClickListener listener) {
		this.mBtRight.setOnClickListener(listener);
		this.mBtRight.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomAlertDialog setMessage(String pMessage) {
		this.message.setText(pMessage);
		return this;
	}

	/**
	 * The divider is found by id on each call rather than held in a field, and the left button is
	 * left as it was.
	 */
	public CustomAlertDialog removeCancelBtn() {
		this.mBtRight.setVisibility(View.GONE);
		findViewById(R.id.between_line).setVisibility(View.GONE);
		return this;
	}
}
