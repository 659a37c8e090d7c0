/*
 * Holds one timeout request: a duration in milliseconds, its listener, and a cancel flag the
 * worker polls.
 */
package com.elvezo.util;

public class OutOfTimeTask {
	public int time = 0;
	public boolean isCancle = false;
	public boolean isOutofTime = false;
	public OutOfTimeListener mListener;

	public OutOfTimeTask(int time, OutOfTimeListener mListener) {
		this.time = time;
		this.mListener = mListener;
	}
}
