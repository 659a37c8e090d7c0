package com.elvezo.dailystyle.buyer.constant;

import android.graphics.Bitmap;

/**
 * RGB_CONFIG is RGB_565: 2 bytes a pixel, half of ARGB_8888, with no transparency.
 */
public class AppConstant {

    /** The pixel format of images shown through the image loader. */
    public static final Bitmap.Config RGB_CONFIG = Bitmap.Config.RGB_565;
}
