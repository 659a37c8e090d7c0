/*
 * Shows a fixed-theme alert dialog built from the dialog_alert layout and exposes the message view
 * for callers to fill. Only the right button gets a click handler here, and that handler cancels
 * the dialog.
 */
package com.elvezo.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class AddToCar extends Dialog {
	public TextView message;
	private Button mBtLeft;
	private Button mBtRight;

	public AddToCar(Context context) {
		super(context, R.style.CustomDialog);
		// This constructor stops the back key from closing the dialog, so the right button's
		// cancel is how it closes.
		setCancelable(false);
		initWidget();
	}

	public AddToCar(Context context, int theme) {
		super(context, R.style.CustomDialog);
		initWidget();
	}

	private void initWidget() {
		setContentView(R.layout.dialog_alert);
		this.mBtLeft = ((Button) findViewById(R.id.bt_left));
		this.mBtRight = ((Button) findViewById(R.id.bt_right));
		this.message = ((TextView) findViewById(R.id.txt_alert_message));
		this.mBtRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddToCar.this.cancel();
			}
		});
	}
}
