/*
 * Callback interface whose single method OutOfTime calls when a queued task times out.
 */
package com.elvezo.util;

public interface OutOfTimeListener {
	void outofTime();
}
