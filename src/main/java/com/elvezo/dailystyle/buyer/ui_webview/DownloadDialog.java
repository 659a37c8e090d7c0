/*
 * Shows a dialog that copies the title to the clipboard, marks the product as collected for
 * logged-in users, and queues each URL with the system DownloadManager. A completion receiver is
 * registered on the application context in the constructor and unregistered on dismiss. It tracks
 * finished ids in tasks. Results from the receiver and the worker thread reach the views through a
 * Handler made in onCreate. Downloads and the collect call start only after that handler exists,
 * and each finished step plays OkAnimation on its check image.
 */
package com.elvezo.dailystyle.buyer.ui_webview;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.users.AddCollectApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.DownloadHelper;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class DownloadDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	private View okButton;
	private ImageView ok1;
	private ImageView ok2;
	private ImageView ok3;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private View layout1;
	private View layout2;
	private View layout3;
	private View shareButton;
	private DownloadManager downloadManager;
	/**
	 * Maps each download id this dialog queued to its URL. Ids are removed as downloads succeed,
	 * so its size is the number still pending.
	 */
	HashMap<Long, String> tasks = new HashMap<Long, String>();

	String title;
	String pid;

	/**
	 * Registers the receiver before onCreate queues any download and sets onDismiss as the
	 * matching unregister. The dialog closes only through OK or back, not by touching outside it.
	 */
	public DownloadDialog(Context context, String title, String pid,
			String[] URLs) {
		super(context, R.style.CustomDialog);
		setCanceledOnTouchOutside(false);
		this.URLs = URLs;
		this.title = title;
		this.pid = pid;
		downloadManager = (DownloadManager) AppContext.getInstance()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		AppContext.getInstance().registerReceiver(receiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		setOnDismissListener(this);
	}

	private View between;

	/**
	 * Null until onCreate. setDownLoadUI and setCollectUI post through it, so both must run only
	 * after onCreate.
	 */
	Handler handler;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast also arrives for downloads this dialog did not start, so the id is
			// queried again to read its real status. The id is 0 when the extra is absent.
			long id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			Cursor cursor = downloadManager.query(query);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int status = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
					switch (status) {
					case DownloadManager.STATUS_PAUSED:
						Log.v("tag", "下载暂停");
					case DownloadManager.STATUS_PENDING:
						Log.v("tag", "正在下载");
					case DownloadManager.STATUS_RUNNING:
						Log.v("tag", "正在下载");
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						// Removing the id marks the download done. An id this dialog did not queue
						// returns no URL and leaves the UI unchanged.
						String url=tasks.remove(id);
						if(!StringUtils.isEmpty(url)){
							setDownLoadUI();
						}
						Log.v("tag", "下载完成");
						break;
					case DownloadManager.STATUS_FAILED:
						Log.v("tag", "下载失败");
						break;
					}

				}
				cursor.close();
			}
		}
	};
	String[] URLs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler();
		setContentView(R.layout.down_load_dialog);
		okButton = findViewById(R.id.bt_dialog_ok);
		okButton.setOnClickListener(this);
		ok1 = (ImageView) findViewById(R.id.ok1);
		ok2 = (ImageView) findViewById(R.id.ok2);
		ok3 = (ImageView) findViewById(R.id.ok3);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);

		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout3 = findViewById(R.id.layout3);
		shareButton = findViewById(R.id.bt_dialog_share);
		between = findViewById(R.id.between_line);
		shareButton.setVisibility(View.GONE);
		between.setVisibility(View.GONE);
		// With the collect step shown, the download step is numbered 3, otherwise 2. setDownLoadUI
		// rebuilds the same prefix from layout2's visibility.
		if (AppContext.getInstance().isLogin()) {
			layout2.setVisibility(View.VISIBLE);
			text2.setText("2.商品已收藏");
			text3.setText("3.图片开始下载...");
		} else {
			layout2.setVisibility(View.GONE);
			text2.setText("1.商品已收藏");
			text3.setText("2.图片开始下载...");
		}
		// An empty title skips the clipboard and hides the first check mark instead of animating
		// it.
		if (!StringUtils.isEmpty(title)) {
			ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null, title);
			clipboard.setPrimaryClip(clipData);
			ok1.startAnimation(new OkAnimation(ok1));
		} else {
			ok1.setVisibility(View.GONE);
		}
		// The collect request runs off the main thread. After the add_collect notification carries
		// pid, setCollectUI returns to the handler to animate ok2.
		if (AppContext.getInstance().isLogin())
			ThreadUtils.runOnWorkThread(new Runnable() {

				@Override
				public void run() {
					new AddCollectApi(pid).call(false);
					NotificationCenter.defaultCenter.postNotification(
							"add_collect", pid);
					setCollectUI();
				}
			});
		// A URL that throws here is only logged and never enters tasks.
		for (String url : URLs) {

			try {
				Long downloadId = DownloadHelper.download(url);
				tasks.put(downloadId, url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			this.dismiss();
		}
	}

	/**
	 * Done count is URLs.length minus pending ids. With 3 URLs and one finished, tasks holds 2 and
	 * the text ends (1/3). The check mark starts only once tasks is empty.
	 */
	public void setDownLoadUI(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(tasks.isEmpty())
					ok3.startAnimation(new OkAnimation(ok3));
				text3.setText((layout2.getVisibility()== View.VISIBLE ? "3":"2")+".图片开始下载...("+(URLs.length-tasks.size())+"/"+URLs.length+")");
			}
		});
	}
	public void setCollectUI(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				ok2.startAnimation(new OkAnimation(ok2));
			}
		});
	}
	/**
	 * Grows a view's width from 0 to its width at initialize over 1500 ms, accelerating, and keeps
	 * the end state. With a width of 120, an interpolated time of 0.5 gives lp.width 60. The view
	 * is made visible on each frame, so it can start hidden.
	 */
	class OkAnimation extends Animation {
		View view;
		int start;

		public OkAnimation(View view) {
			this.view = view;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			start = width;
			setDuration(1500);
			setFillAfter(true);
			setInterpolator(new AccelerateInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = (int) (start * interpolatedTime);
			view.setLayoutParams(lp);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Undoes the constructor's registration so the application-context receiver does not outlive
	 * the dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		AppContext.getInstance().unregisterReceiver(receiver);
	}
}
