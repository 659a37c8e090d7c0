/*
 * Builds a confirmation popup from the submit_dialog layout and wraps it in an AlertDialog, which
 * callers open with show() and close with dismiss(). A constructor wires the close icon, the
 * cancel button and the submit button. Each button first dismisses the dialog and then, if a
 * listener was given, reports onCancle or onSubmit. The second constructor also relabels both
 * buttons and reports a cancel as onCancle. The first constructor ignores cancels and uses the
 * transparent dialog style.
 */
package com.elvezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;

public class ConfirmDialog {

	/**
	 * Assigned last in each constructor; the click handlers read it only when clicked, after
	 * show(), so it is set by then.
	 */
	public AlertDialog mConfirmDialog;
	public View mConfirmView;
	public int state = 0;
	public TextView mTvConfirmContent;
	public Button mBtnCancle,mBtnSubmit;
	public ImageView mIvClose;
	
	
	
	public ConfirmDialog(Context context,String title, String content,onSubmitListener onSubmitListener){
		state = 0;
		// Inflated with no parent; the view is attached to the dialog only in show().
		mConfirmView = LayoutInflater.from(context).inflate(R.layout.submit_dialog, null);
		mIvClose = (ImageView)mConfirmView.findViewById(R.id.iv_submit_dialog_close);
		mIvClose.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				// The close icon only dismisses, so the listener hears nothing.
				mConfirmDialog.dismiss();
			}
		});
		mTvConfirmContent = (TextView)mConfirmView.findViewById(R.id.tv_submit_dialog_content);
		mTvConfirmContent.setText(content);
		mBtnCancle= (Button)mConfirmView.findViewById(R.id.btn_submit_dialog_cancle);
		mBtnCancle.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				// The dialog is dismissed before the callback runs, so a listener that opens
				// another dialog does not stack it over this one.
				mConfirmDialog.dismiss();
				if(onSubmitListener!=null){
					onSubmitListener.onCancle();
				}
			}
		});
		mBtnSubmit= (Button)mConfirmView.findViewById(R.id.btn_submit_dialog_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				mConfirmDialog.dismiss();
				if(onSubmitListener!=null){
					onSubmitListener.onSubmit();
				}
			}
		});
		
		mConfirmDialog = new AlertDialog.Builder(context,R.style.Transparent_Dialog).create();
		mConfirmDialog.setInverseBackgroundForced(true);
		// Cancelable, but this constructor's cancel listener is empty, so the back key closes the
		// dialog with no callback.
		mConfirmDialog.setCancelable(true);
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
	}
	
	public ConfirmDialog(Context context,String title, String content,String cancle, String submit,onSubmitListener onSubmitListener){
		state = 0;
		mConfirmView = LayoutInflater.from(context).inflate(R.layout.submit_dialog, null);
		mTvConfirmContent = (TextView)mConfirmView.findViewById(R.id.tv_submit_dialog_content);
		mIvClose = (ImageView)mConfirmView.findViewById(R.id.iv_submit_dialog_close);
		mIvClose.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				mConfirmDialog.dismiss();
			}
		});
		mTvConfirmContent.setText(content);
		mBtnCancle= (Button)mConfirmView.findViewById(R.id.btn_submit_dialog_cancle);
		mBtnCancle.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				mConfirmDialog.dismiss();
				if(onSubmitListener!=null){
					onSubmitListener.onCancle();
				}
			}
		});
		// The caller's labels replace the layout's default button texts.
		mBtnCancle.setText(cancle);
		mBtnSubmit= (Button)mConfirmView.findViewById(R.id.btn_submit_dialog_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				mConfirmDialog.dismiss();
				if(onSubmitListener!=null){
					onSubmitListener.onSubmit();
				}
			}
		});
		mBtnSubmit.setText(submit);
		
		// This constructor uses the default dialog theme, not the transparent style.
		mConfirmDialog = new AlertDialog.Builder(context).create();
		mConfirmDialog.setInverseBackgroundForced(true);
		mConfirmDialog.setCancelable(true);
		// Runs on a cancel, such as the back key, but not on dismiss(), so the buttons' own
		// dismiss calls do not report onCancle twice.
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(onSubmitListener!=null){
					onSubmitListener.onCancle();
				}
			}
		});
		
	}
	
	public void show(){
		mConfirmDialog.show();
		// An AlertDialog installs its own layout during its first show, so the custom view must be
		// set afterwards or it would be replaced.
		mConfirmDialog.setContentView(mConfirmView);
	}
	
	
	public void dismiss(){
		// A plain dismiss fires no cancel listener, so no callback reaches the listener.
		mConfirmDialog.dismiss();
	}
	
	//write name
	public interface onAlertNameListener{
		public void onCancle();
		public void onSUbmit(String groupname);
	}
	
	public interface onConfirmListener{
		public void onCancle();
		public void onSubmit();
		public void onCheckedChange(boolean isChecked);
	}
	
	/**
	 * The callback that both constructors take: onSubmit follows the submit button, and onCancle
	 * follows the cancel button.
	 */
	public interface onSubmitListener{
		public void onCancle();
		public void onSubmit();
	}
}
