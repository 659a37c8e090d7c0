/*
 * Frame layout that holds a full-size CameraView and takes pictures through it. Each JPEG the
 * camera delivers is decoded once at a reduced size. The full bytes go to the image folder and the
 * reduced copy to the thumbnail folder, both under one time-based file name. The preview then
 * restarts, and the listener gets both callbacks with the reduced copy.
 */
package com.elvezo.dailystyle.buyer.vendors.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvezo.dailystyle.buyer.vendors.choose.util.FileOperateUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen's preview; each picture taken is saved under the root folder (the photo
 * and a thumbnail of the same name, see FileOperateUtil) before the listener hears of it.
 */
public class CameraContainer extends FrameLayout {

    /** longest side of a thumbnail, in pixels */
    private static final int THUMBNAIL_SIZE = 1024;

    /**
     * Held as a CameraOperation, and this class drives the camera only through it.
     */
    private final CameraOperation mCameraView;
    private String mRootPath;

    public interface TakePictureListener {
        /** the picture is saved; thumBitmap is null when the camera gave no picture */
        void onTakePictureEnd(Bitmap thumBitmap);

        void onAnimtionEnd(Bitmap bm, boolean isVideo);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        CameraView cameraView = new CameraView(context, null);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCameraView = cameraView;
    }

    /**
     * The root is part of both save paths, so set it before the first picture.
     */
    public void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    public void takePicture(final TakePictureListener listener) {
        mCameraView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap thumb = null;
                // An empty or missing picture skips saving and reaches the listener as null.
                if (data != null && data.length > 0)
                    thumb = save(data);
                // The camera stops its preview after taking a picture, so it is restarted before
                // the listener runs.
                camera.startPreview();
                listener.onTakePictureEnd(thumb);
                listener.onAnimtionEnd(thumb, false);
            }
        }, listener);
    }

    private Bitmap save(byte[] data) {
        String name = System.currentTimeMillis() + ".jpg";
        Context context = getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read, into outWidth and outHeight, and no
        // bitmap is made.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits: a 4000x3000 photo tries 1 (4000)
        // and 2 (2000), stops at 4 and decodes to 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMBNAIL_SIZE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Data that cannot be decoded saves neither file.
        if (thumb == null)
            return null;
        try {
            FileOutputStream image = new FileOutputStream(FileOperateUtil.getFolderPath(context,
                    FileOperateUtil.TYPE_IMAGE, mRootPath) + name);
            image.write(data);
            image.close();
            FileOutputStream out = new FileOutputStream(FileOperateUtil.getFolderPath(context,
                    FileOperateUtil.TYPE_THUMBNAIL, mRootPath) + name);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write reports no picture to the listener.
            return null;
        }
        return thumb;
    }
}
