/*
 * Callback taking one T1 argument and returning a ReturnT result.
 */
package com.elvezo.foundation.callback;

public interface IReturnCallback1<ReturnT, T1> {

	public ReturnT callback(T1 p1);
}
