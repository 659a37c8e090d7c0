/*
 * Callback with no arguments that produces a value of type ReturnT.
 */
package com.elvezo.foundation.callback;

public interface IReturnCallback<ReturnT> {

	public ReturnT callback();
}
