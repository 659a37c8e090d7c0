package com.elvezo.dailystyle.buyer.common.helper;

import android.net.Uri;

/**
 * Where a captured photo goes and the shape it is cropped to.
 */
public class CropParams {

    public Uri uri = CropHelper.buildUri();
    /**
     * A square crop, scaled to 300 by 300 pixels.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;
}
