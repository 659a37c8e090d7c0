package com.elvezo.foundation.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing, for callers that override only what they need
 * (foundation.widget.SimpleTextWatcher is another name of this).
 */
public class SimpleTextWacher implements TextWatcher {

    /**
     * Every callback is empty, so an override need not call super.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
