package com.elvezo.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard (com.elvezo.util.SystemUtil is another name of this).
 */
public class SystemUtils {

    /** Hides the keyboard of the activity's focused view; other contexts have none. */
    public static void hideInpuut(Context context) {
        // Only an activity has a window with a focused view to take the token from.
        if (context instanceof Activity) {
            KeyBoardClose((Activity) context);
        }
    }

    public static void KeyBoardClose(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token still names the activity's window, so
            // the keyboard still hides.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the keyboard on the field when show is true, else closes it. */
    public static void KeyBoard(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // showSoftInput acts on the focused view, so the field takes focus first.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
