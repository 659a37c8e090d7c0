package com.elvezo.dailystyle.buyer.common.helper;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvezo.dailystyle.buyer.common.FileManager;

import java.io.File;

/**
 * The head-image file: the camera writes the photo to it, the crop screen reads it and writes
 * the cropped picture back to it, and the photo chooser hands its path on.
 */
public class CropHelper {

    public static Uri buildUri() {
        // Always the same file, so each new photo or crop overwrites the last.
        return Uri.fromFile(new File(FileManager.manager.cameraDir() + "header.png"));
    }

    public static Intent buildCaptureIntent(Uri uri) {
        // With EXTRA_OUTPUT the camera writes the full photo to the uri instead of returning a
        // small thumbnail.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }
}
