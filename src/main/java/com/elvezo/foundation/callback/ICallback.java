/*
 * Callback that is handed a single Market value when invoked.
 */
package com.elvezo.foundation.callback;

import com.elvezo.logic.Market;

public interface ICallback {

	public void callback(Market market);
}
