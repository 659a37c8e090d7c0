/*
 * SurfaceView that owns one device camera. It opens the camera on first use, shows its preview
 * while the surface exists, and releases it when the surface goes away or the view is detached.
 * Zoom and flash go through the camera's Parameters, and switching cycles through the device's
 * cameras by id. The video recording calls report no result.
 */
package com.elvezo.dailystyle.buyer.vendors.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera preview: opens the device camera, shows its preview on this surface and takes the
 * pictures. Video is not recorded by this app.
 */
public class CameraView extends SurfaceView implements CameraOperation, SurfaceHolder.Callback {

    /**
     * Each constant carries the Camera.Parameters string that it sets.
     */
    public enum FlashMode {
        ON(Camera.Parameters.FLASH_MODE_ON),
        OFF(Camera.Parameters.FLASH_MODE_OFF),
        AUTO(Camera.Parameters.FLASH_MODE_AUTO),
        TORCH(Camera.Parameters.FLASH_MODE_TORCH);

        final String value;

        FlashMode(String value) {
            this.value = value;
        }
    }

    private Camera mCamera;
    private int mCameraId = 0;
    private FlashMode mFlashMode = FlashMode.OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Opens the camera with the current id on first use. Every caller goes through here, so a zoom
     * or flash call can open the camera before the surface exists.
     */
    private Camera camera() {
        if (mCamera == null)
            mCamera = Camera.open(mCameraId);
        return mCamera;
    }

    private void startPreview() {
        try {
            camera().setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached even when the display could not be set; camera() above has already made mCamera
        // non-null.
        mCamera.startPreview();
    }

    private void releaseCamera() {
        // The null check lets both surfaceDestroyed and onDetachedFromWindow call this; whichever
        // runs second does nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only now is there a surface to attach the preview to.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    @Override
    public int getMaxZoom() {
        return camera().getParameters().getMaxZoom();
    }

    @Override
    public int getZoom() {
        return camera().getParameters().getZoom();
    }

    @Override
    public void setZoom(int zoom) {
        // getParameters returns a copy, so the change takes effect only through setParameters.
        Camera.Parameters parameters = camera().getParameters();
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
    }

    @Override
    public void setFlashMode(FlashMode mode) {
        mFlashMode = mode;
        Camera.Parameters parameters = camera().getParameters();
        parameters.setFlashMode(mode.value);
        mCamera.setParameters(parameters);
    }

    @Override
    public FlashMode getFlashMode() {
        return mFlashMode;
    }

    @Override
    public void switchCamera() {
        releaseCamera();
        // With two cameras the id goes 0, 1, 0. Math.max keeps the divisor at least 1 when the
        // count is 0.
        mCameraId = (mCameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        startPreview();
    }

    @Override
    public boolean startRecord() {
        return false;
    }

    @Override
    public Bitmap stopRecord() {
        return null;
    }

    @Override
    public void takePicture(Camera.PictureCallback jpeg, CameraContainer.TakePictureListener listener) {
        camera().takePicture(null, null, jpeg);
    }
}
