/*
 * Stand-in for the AlignTextView library (a TextView that aligns its text across the width):
 * only the members the app calls; the alignment is done with the TextView's gravity.
 */
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AlignTextView extends TextView {

    public enum Align {
        ALIGN_RIGHT
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlign(Align align) {
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
}
