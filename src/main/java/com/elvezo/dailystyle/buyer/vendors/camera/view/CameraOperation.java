/*
 * Declares what a camera view offers its controls: zoom and flash settings, front/back switching,
 * video recording and still capture. A capture is reported through both a JPEG callback and a
 * TakePictureListener.
 */
package com.elvezo.dailystyle.buyer.vendors.camera.view;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * 相机操作方法接口
 */
public interface CameraOperation {

    /**
     * 最大的缩放级别
     */
    int getMaxZoom();

    /**
     * 当前的缩放进度
     */
    int getZoom();

    /**
     * 设置摄像头的缩放级别
     */
    void setZoom(int zoom);

    /**
     * 改变当前闪光灯的模式
     */
    void setFlashMode(CameraView.FlashMode mode);

    CameraView.FlashMode getFlashMode() ;
    /**
     * 切换前后摄像头
     */
    void switchCamera();

    /**
     * 开启视频录制
     */
    boolean startRecord();

    /**
     * 停止视频录制
     */
    Bitmap stopRecord();

    /**
     * 拍照
     */
    void takePicture(final Camera.PictureCallback jpeg, final CameraContainer.TakePictureListener listener);
}
