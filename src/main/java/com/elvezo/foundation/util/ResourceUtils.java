/*
 * Converts dp to whole pixels with the screen density, e.g. 10 dp at density 1.5 gives 15.
 */
package com.elvezo.foundation.util;

import android.content.Context;

public class ResourceUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
