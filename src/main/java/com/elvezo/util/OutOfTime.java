/*
 * Runs one background thread that takes queued OutOfTimeTask objects one at a time, in the order
 * added, and calls each task's listener once its time in milliseconds has elapsed, unless isCancle
 * is set first. create starts the thread, addOutOfTimeTask appends to the shared list under its
 * lock, and stop clears flag and interrupts the thread.
 */
package com.elvezo.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来监听设备发送的命令超时响应的工具类
 *
 */
public class OutOfTime {
	public static boolean flag = true;
	public static List<OutOfTimeTask> mList;
	public static Thread mThread;
	public static boolean isRun = false;
	private static long startTime = 0;

	public static void create() {
		if (mList == null) {
			mList = new ArrayList<OutOfTimeTask>();
		}
		if (mThread == null) {
			mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (flag) {
							if (mList != null && mList.size() != 0) {
								OutOfTimeTask task;
								long now;
								synchronized (mList) {
									task = mList.remove(0);
									startTime = System.currentTimeMillis();
								}
								while (!task.isCancle) {
									now = System.currentTimeMillis();
									// The check runs once per second, so a 2500 ms task fires at
									// the 3000 ms check.
									if ((now - startTime) >= task.time
											&& task.mListener != null) {
										Log.e("", "设备操作超时");
										task.mListener.outofTime();
										task.isCancle = true;
										break;
									} else {
										Thread.sleep(1000);
									}
								}
							} else {
								Thread.sleep(1000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			mThread.start();
		}

	}

	public static void addOutOfTimeTask(OutOfTimeTask task) {
		if (mList == null) {
			mList = new ArrayList<OutOfTimeTask>();
		}
		synchronized (mList) {
			mList.add(task);
		}
	}

	public static void stop() {
		flag = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
