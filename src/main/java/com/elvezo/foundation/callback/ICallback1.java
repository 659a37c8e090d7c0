/*
 * Generic callback taking one argument of type T1 and returning nothing.
 */
package com.elvezo.foundation.callback;

public interface ICallback1<T1> {

	public void callback(T1 p1);
}
