package com.elvezo.foundation.widget;

import com.elvezo.foundation.callback.SimpleTextWacher;

/**
 * The widget package's name of the empty TextWatcher, SimpleTextWacher.
 */
public class SimpleTextWatcher extends SimpleTextWacher {
}
