package com.elvezo.dailystyle.buyer.common.helper;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvezo.dailystyle.buyer.common.FileManager;

/**
 * The capture step of the head-image flow: the camera writes to one fixed file, which the crop
 * screen then reads.
 */
public class CropHelper {

    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    public static Uri buildUri() {
        return Uri.fromFile(new java.io.File(FileManager.manager.cameraDir() + CROP_CACHE_FILE_NAME));
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }
}
