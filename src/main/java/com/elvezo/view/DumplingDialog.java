/*
 * Shows short-lived popups for Dumping items (title, gain, optional limit) one at a time, through
 * static state shared by all instances: the current dialog, an isShow flag, a queue and a Handler
 * with one shared timer. add() queues an item and either shows it at once through checkShow() or,
 * while a popup is up, resets the timer. When the timer fires it dismisses the current dialog and
 * calls checkShow() for the next item. show(Context, Dumping) bypasses the queue, and
 * showDumpling() builds a one-off popup from plain strings with its own timer. Each constructor
 * overwrites the static dialog, so only the newest popup is reachable through it.
 */
package com.elvezo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.logic.Dumping;

import java.util.ArrayList;
import java.util.List;

public class DumplingDialog {
	public static Dialog dialog;
	public static Dumping mDumping;
	public static boolean isShow = false;
	public static Handler mHandler = new Handler();
	/**
	 * A single shared Runnable, so one removeCallbacks call cancels whichever timer is pending
	 * before a new one is posted.
	 */
	public static Runnable mRunable = new Runnable(){
		@Override
		public void run() {
			isShow = false;
			if(dialog!=null){
				dialog.dismiss();
			}
			checkShow();
		}
		
	};
	/**
	 * A first-in, first-out queue: add() appends and checkShow() takes from index 0.
	 */
	public static List<Dumping> mList = new ArrayList<Dumping>();
	public long time = 2000;
	public Context context ;
	/**
	 * Used by showDumpling with a caller-filled view; it makes the window full width and as tall
	 * as its content.
	 */
	public DumplingDialog(Context context,View view){
		this.context = context;
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
        		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_dialog_middle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // wl is the window's own attribute object, so these edits take effect when the dialog is
        // shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
	}
	
	public DumplingDialog(Context context,Dumping dumping){
		mDumping = dumping;
		this.context =context;
		View view = LayoutInflater.from(context).inflate(R.layout.toast_info_title_and_content, null);
		//set title, content, limit
		TextView mTvTitle = (TextView)view.findViewById(R.id.tv_toast_info_title);
		TextView mTvContent = (TextView)view.findViewById(R.id.tv_toast_info_content);
		TextView mTvLimit = (TextView)view.findViewById(R.id.tv_toast_info_limite);
		mTvTitle.setText(dumping.data.title);
		mTvContent.setText(dumping.data.gain);
		// An empty or null limit hides the row entirely; for example, limit "" gives GONE, so no
		// blank line is left.
		if(dumping.data.limit!=null&&!dumping.data.limit.equals("")){
			mTvLimit.setVisibility(View.VISIBLE);
			mTvLimit.setText(dumping.data.limit);
		}else{
			mTvLimit.setVisibility(View.GONE);
		}
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
        		new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_dialog_middle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * For example, if item B is added 500 ms into a popup's 2000 ms timer, the popup closes at
	 * 1500 ms instead; if B is added at 1800 ms, the popup closes at 2800 ms.
	 */
	public static  void add(Dumping dumping){
		if(mList==null){
			mList = new ArrayList<Dumping>();
		}
		mList.add(dumping);
		if(isShow){
			mHandler.removeCallbacks(mRunable);
			mHandler.postDelayed(mRunable,1000);
		}else{
			checkShow();
		}
		
	}
	
	/**
	 * Shows the head of the queue on the activity held by AppContext and schedules its
	 * auto-dismiss after 2000 ms, in place of any timer still pending; an empty list does nothing.
	 */
	public static void checkShow(){
		if(mList!=null&&mList.size()>0){
			Dumping dumping = mList.remove(0);
			DumplingDialog dumplingDialog = new DumplingDialog(AppContext.getInstance().mActivity,dumping);
			dumplingDialog.show();
			mHandler.removeCallbacks(mRunable);
			mHandler.postDelayed(mRunable, 2000);
		}
	}
	
	/**
	 * Skips the queue: closes any popup now showing, cancels its pending timer, and shows dumping at
	 * once.
	 */
	public static void show(Context context,Dumping dumping){
		if(isShow){//show
			if(dialog!=null){
				// This calls the Dialog's own dismiss rather than this class's, so the queue does
				// not advance here; the timer posted below advances it later.
				isShow = false;
				dialog.dismiss();
			}
			mHandler.removeCallbacks(mRunable);
		}
		DumplingDialog dumplingDialog = new DumplingDialog(context,dumping);
		dumplingDialog.show();
		mHandler.postDelayed(mRunable, 2000);
	}
	
	
	
	/**
	 * The limit text is set even when empty, unlike in the Dumping constructor. The close is
	 * scheduled with its own Runnable, so removeCallbacks on the shared timer never cancels it.
	 */
	public static void showDumpling(Context context,String title,String content,String limit,long time){
		View view = LayoutInflater.from(context).inflate(R.layout.toast_info_title_and_content, null);
		final DumplingDialog dumplingDialog = new DumplingDialog(context, view);
		// Keeps the dialog just built, because the static field may point to a newer popup by the
		// time the timer runs.
		final Dialog oneOff = dialog;
		TextView mTvTitle = (TextView)view.findViewById(R.id.tv_toast_info_title);
		TextView mTvContent = (TextView)view.findViewById(R.id.tv_toast_info_content);
		TextView mTvLimit = (TextView)view.findViewById(R.id.tv_toast_info_limite);
		mTvTitle.setText(title);
		mTvContent.setText(content);
		mTvLimit.setText(limit);
		dumplingDialog.show();		
		if(mHandler==null){
			mHandler = new Handler();
		}
		Runnable mRunnable = new Runnable(){
			@Override
			public void run() {
				// Once another popup has replaced the static dialog, only this one is closed
				// and the queue is left to that popup's timer.
				if (dialog == oneOff) {
					// The static dialog is still this popup, so the instance dismiss closes it,
					// clears isShow and lets checkShow show the next queued item.
					dumplingDialog.dismiss();
				} else {
					oneOff.dismiss();
				}
			}
		};
		mHandler.postDelayed(mRunnable, time);
	}
	
	
	/**
	 * Shows the static dialog, which is this instance's own, because each constructor assigns it.
	 */
	public void show(){
		isShow = true;
		dialog.show();
	}
	
	public void dismiss(){
		isShow = false;
		if(dialog!=null){
			dialog.dismiss();
		}
		// Closing a popup this way also advances the queue.
		checkShow();
	}
	
}
