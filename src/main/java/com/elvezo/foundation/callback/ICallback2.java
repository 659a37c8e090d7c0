/*
 * Generic callback taking two arguments, T1 and T2, with no return value.
 */
package com.elvezo.foundation.callback;

public interface ICallback2<T1, T2>  {

	public void callback(T1 p1, T2 p2);
}
