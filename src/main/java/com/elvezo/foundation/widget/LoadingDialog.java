/*
 * Shows a centered loading dialog from the view_load_progress layout with an optional message,
 * leaving the screen behind it undimmed. Both constructors build the same dialog, and a tap
 * outside it cancels it.
 */
package com.elvezo.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private TextView loadingText ;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context, String content) {
		super(context, R.style.Dialog);
		mContext = context;
		setCanceledOnTouchOutside(true) ;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_load_progress, null);
		loadingText = (TextView) layout.findViewById(R.id.progress_msg) ;
		// Null content hides the text as INVISIBLE rather than GONE, so the layout keeps the space
		// the message would take.
		if(content != null){
			loadingText.setText(content);
			loadingText.setVisibility(View.VISIBLE) ;
		}else{
			loadingText.setVisibility(View.INVISIBLE) ;
		}
		setContentView(layout);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dimAmount of 0 leaves the activity behind fully visible, while an alpha of 1 keeps the
		// dialog itself opaque.
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
	}

	public void setMessage(String message) {
		// Only the text changes here; a dialog built with null content keeps the text view
		// invisible.
		loadingText.setText(message);
	}
	
	public LoadingDialog(Context context, String content , boolean cancelable) {
		super(context, R.style.Dialog);
		mContext = context;
		setCanceledOnTouchOutside(true) ;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_load_progress, null);
		loadingText = (TextView) layout.findViewById(R.id.progress_msg) ;
		if(content != null){
			loadingText.setText(content);
			loadingText.setVisibility(View.VISIBLE) ;
		}else{
			loadingText.setVisibility(View.INVISIBLE) ;
		}
		setContentView(layout);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
	}
}
