/*
 * Shows a modal loading spinner: the loading_middle_dialog layout inside a transparent
 * AlertDialog, with the image's frame animation started by show() and stopped by hide().
 */
package com.elvezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elvezo.dailystyle.buyer.R;

public class LoadingMiddleDialog {
	public View mLoadingView;
	public ImageView mIvLoadingAnim;
	public AlertDialog mLoadingDialog;
	public AnimationDrawable mAnimLoading;
	
	public LoadingMiddleDialog(Context context){
		mLoadingView = LayoutInflater.from(context).inflate(R.layout.loading_middle_dialog, null);
		mLoadingDialog = new AlertDialog.Builder(context,R.style.Transparent_Dialog).create();
		mLoadingDialog.setInverseBackgroundForced(true);
		// The back key cannot close it; only hide() does.
		mLoadingDialog.setCancelable(false);
		mIvLoadingAnim = (ImageView)mLoadingView.findViewById(R.id.iv_loading_top_style_2);
		// The ImageView's drawable must be an AnimationDrawable, or this cast throws during
		// construction.
		mAnimLoading = (AnimationDrawable) mIvLoadingAnim.getDrawable();
	}
	
	public void hide(){
		mLoadingDialog.dismiss();
		mAnimLoading.stop();
	}
	
	public void show(){
		mLoadingDialog.show();
		// The view is set after show() because the AlertDialog's first show would replace it with
		// its own layout.
		mLoadingDialog.setContentView(mLoadingView);
		mAnimLoading.start();
	}
}
