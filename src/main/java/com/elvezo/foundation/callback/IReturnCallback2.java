/*
 * Callback taking T1 and T2 arguments and returning a ReturnT result.
 */
package com.elvezo.foundation.callback;

public interface IReturnCallback2<ReturnT, T1, T2> {

	public ReturnT callback(T1 p1, T2 p2);
}
