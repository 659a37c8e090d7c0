/*
 * Throttles events: isIntervalTime returns true, and records the time, only when more than time
 * milliseconds have passed since its last true result.
 */
package com.elvezo.util;

public class TimeUtil {
	public static long currentTime = 0;
	public static long preTime = 0;

	public static void init(){
		currentTime = 0;
		preTime = 0;
	}
	public static boolean isIntervalTime(long time) {
		currentTime = System.currentTimeMillis();
		if ((currentTime - preTime) > time) {
			preTime = currentTime;
			return true;
		} else {
			return false;
		}
	}
}
