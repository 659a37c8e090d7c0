/*
 * Implements press-back-twice-to-exit for the main screen. The first back press on tab index 0
 * shows a toast and opens a 2000 ms window, and a second press inside that window sends the user
 * home and ends the process. On any other tab, back is handed to the listener instead. A Handler
 * on the main looper closes the window.
 */
package com.elvezo.foundation.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;

public class DoubleClickExitUtils {
	private final Activity mActivity;

	private boolean isOnKeyBacking;

	private Handler mHandler;

	private Toast mBackToast;

	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
			if (null != mBackToast) {
				mBackToast.cancel();
			}
		}
	};
	public onMainTabBarListener onMainTabBarListener;

	public DoubleClickExitUtils(Activity activity,
			onMainTabBarListener onMainTabBarListener) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
		this.onMainTabBarListener = onMainTabBarListener;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOnKeyBacking) {
				// Drops the pending reset so it cannot fire after exit starts.
				mHandler.removeCallbacks(onBackTimeRunnable);
				if (null != mBackToast) {
					mBackToast.cancel();
				}
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				System.exit(0);
				consumed = true;
			} else {
				// The activity must be a MainActivity, otherwise this cast throws
				// ClassCastException.
				MainActivity mainActivity = (MainActivity) mActivity;
				int index = mainActivity._index;
				if (index == 0) {
					isOnKeyBacking = true;
					if (null == mBackToast) {
						mBackToast = Toast.makeText(mActivity,
								R.string.back_exit_tips, Toast.LENGTH_LONG);
					}
					mBackToast.show();
					// After 2000 ms, onBackTimeRunnable clears the flag, so a later press starts
					// over with the toast.
					mHandler.postDelayed(onBackTimeRunnable, 2000);
				} else {
					onMainTabBarListener.onBackHome();
				}
				consumed = true;
			}

		}
		return consumed;
	}

	public interface onMainTabBarListener {

		public void onBackHome();

	};
}
