/*
 * Downloads the package named by the "url" extra on a background thread and opens the system
 * installer when it is done. The DownloadTask reports through a Handler on the main thread, and
 * each report updates one notification. Completion or failure stops this start of the service. An
 * intent with no url stops at once, with no download.
 */
package com.elvezo.dailystyle.buyer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.util.DownloadTask;
import com.elvezo.util.FileUtil;

import java.io.File;

/**
 * Started by the update prompts with the package URL in the "url" extra: downloads it into the
 * app's download folder with its progress in a notification, then opens the package to install.
 */
public class DownLoadService extends Service {

	private static final int NOTIFICATION_ID = 1015;
	private static final String CHANNEL_ID = "update";

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (StringUtils.isEmpty(url)) {
			// stopSelf(startId) stops the service only if no later start has arrived, so a second
			// download keeps it running until its own end.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		final File file = new File(dir, FileUtil.getFileName(url));
		// A one-element array lets the handler, which is built before the task exists, read the
		// task's max. The thread starts only after task[0] is set, so no message arrives while it
		// is null.
		final DownloadTask[] task = new DownloadTask[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 0 reports the bytes so far until they reach the task's max; what 1 a failure.
				if (msg.what == 0 && msg.arg1 != task[0].max) {
					// Bytes are shown in whole KB: for example, arg1 of 2,560,000 shows 2500KB.
					notifyProgress("正在下载 " + msg.arg1 / 1024 + "KB", true);
					return;
				}
				if (msg.what == 0) {
					notifyProgress("下载完成", false);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					notifyProgress("下载失败", false);
				}
				// Reached on both completion and failure.
				stopSelf(startId);
			}
		};
		notifyProgress("正在下载", true);
		task[0] = new DownloadTask(this, url, dir, handler);
		new Thread(task[0]).start();
		return START_NOT_STICKY;
	}

	private void notifyProgress(String text, boolean running) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(running);
		// While running, the notification is ongoing and shows an indeterminate bar; the final
		// notification has neither.
		if (running) {
			builder.setProgress(0, 0, true);
		}
		// Every call reuses NOTIFICATION_ID, so each update replaces the one before, including
		// updates from concurrent downloads.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
