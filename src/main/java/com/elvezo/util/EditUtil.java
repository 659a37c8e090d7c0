package com.elvezo.util;

import android.view.KeyEvent;
import android.widget.EditText;

public class EditUtil {
    /**
     * Acts only while the field has focus, so one character is deleted at the cursor and an
     * unfocused field is left unchanged.
     */
    public static void backGrid(EditText editText){
        if(editText.isFocused()){
            // The field handles this as a single press of the delete key.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }
}
