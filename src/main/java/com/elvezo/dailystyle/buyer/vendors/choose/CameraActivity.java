/*
 * Runs a capture screen that takes up to count photos into a thumbnail folder under the root
 * "supply" and then hands them back. The files on disk decide the state: initPhotoNum recounts the
 * .jpg files after each shot to set the n/count label, the shutter limit and whether finish is
 * enabled. Finishing copies each file into the temp image dir, appends them to the list passed in
 * as pathesList and deletes the folder's files. Cancelling or going back deletes them without
 * returning anything.
 */
package com.elvezo.dailystyle.buyer.vendors.choose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.FileManager;
import com.elvezo.dailystyle.buyer.vendors.camera.view.CameraContainer;
import com.elvezo.dailystyle.buyer.vendors.choose.util.FileOperateUtil;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.thread.MyAsyncTask;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.ClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

/**
 * 自定义相机界面
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener,
        CameraContainer.TakePictureListener {
    public static final String TAG = "SimpleCameraActivity";

    @InjectView(id = R.id.container)
    private CameraContainer mContainer;
    @InjectView(click = true, id = R.id.txt_finish)
    private TextView mTxtFinish;
    @InjectView(click = true, id = R.id.txt_cancle)
    private TextView mTxtCancle;
    @InjectView(id = R.id.txt_photo_num)
    private TextView mTxtPhotoNum;
    private String mSaveRoot;
    @InjectView(click = true, id = R.id.btn_shutter_camera)
    private ImageButton mCameraShutterButton;

    /**
     * Upper limit of photos for this screen. It bounds the shutter and is the denominator of the
     * n/count label.
     */
    @InjectBundleExtra(key = "count")
    private int count;
    /**
     * The caller's existing picture list. New pictures are appended to it and the whole list is
     * returned.
     */
    @InjectBundleExtra(key = "pathesList")
    private ArrayList<PictureData.PictureInfo> selpath;

    @InjectBundleExtra(key = "from_type")
    private int from_type;

    /**
     * Thumbnail count from the last initPhotoNum, compared with count before each shot.
     */
    private int current_file_size;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_camera);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册返回按钮
        setTitle("拍照");
        registerBack();
        // Root given to the container for saving and reused for every thumbnail listing, so the
        // two stay in step.
        mSaveRoot = "supply";
        mTxtFinish.setEnabled(false);
        // count is concatenated into the format string, so with count 9 this shows 0/9.
        mTxtPhotoNum.setText(String.format("%d/" + count, 0));
        mContainer.setRootPath(mSaveRoot);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_finish:
                opearPhoto();
                break;

            case R.id.txt_cancle: // 取消拍照结束Activity
                goBack();
                break;
            case R.id.btn_shutter_camera:
                // A shot starts only when it is not a rapid repeat and the last recount is below
                // count. The shutter stays unclickable until onTakePictureEnd, so a second shot
                // cannot start before the first is counted.
                if (!ClickUtils.isFastDoubleClick()) {
                    if (current_file_size < count) {
                        mCameraShutterButton.setClickable(false);
                        mContainer.takePicture(this);
                    } else
                        ToastManager.manager.show("已经不能再拍了!");
                } else
                    ToastManager.manager.show("亲，慢点拍!");
                break;
        }
    }

    @Override
    protected void goBack() {
        // Deletes every capture before closing, so cancelled photos do not remain in the folder
        // for the next visit.
        clearFiles();
        CameraActivity.this.finish();
    }

    public void opearPhoto() {
        new MyAsyncTask<Void>() {

            @Override
            protected Void onExecute() throws Exception {
                // Reads the captures from the same thumbnail folder that initPhotoNum counts.
                List<File> files = FileOperateUtil.listFiles(
                        FileOperateUtil.getFolderPath(CameraActivity.this,
                                FileOperateUtil.TYPE_THUMBNAIL, mSaveRoot),
                        ".jpg");

                // Each capture is rewritten to a temp file named by the time of this run and its
                // number, so a later run keeps earlier ones. Files that fail adjustBitmap are
                // skipped; the list takes the copies only once all of them are made.
                ArrayList<PictureData.PictureInfo> taken = new ArrayList<>();
                long run = System.currentTimeMillis();
                for (int i = 0; i < files.size(); i++) {
                    String imagePath = files.get(i).getPath();
                    String tempPic = FileManager.manager.tempImageDir()  + "tempPic" + run + "_" + i + ".jpg";
                    if(BitmapUtils.adjustBitmap(imagePath,tempPic)) {
                        PictureData.PictureInfo picture = new PictureData.PictureInfo();
                        picture.setPhotoUrl(tempPic);
                        taken.add(picture);
                    }
                }
                selpath.addAll(taken);
                return null;
            }

            @Override
            protected void onPostExecute(Void result, Exception e) {
                // A failed copy keeps the photos and the screen, so finish can be tried again.
                if (e != null) {
                    ToastManager.manager.show("照片保存失败");
                    return;
                }
                // Only from_type 0 returns the list as the result and finishes; other callers stay
                // on this screen with the folder cleared and the count back at 0.
                if (from_type == 0) {
                    Intent sendIntent = new Intent();
                    sendIntent.putExtra("pathesList", selpath);
                    setResult(RESULT_OK, sendIntent);
                    finish();
                }
                clearFiles();
                initPhotoNum();
            }
        }.execute();
    }

    /**
     * With count 9 and 3 thumbnails on disk, the label reads 3/9 and finish is enabled. With none,
     * it reads 0/9 and finish is disabled.
     */
    private void initPhotoNum() {
        List<File> files = FileOperateUtil.listFiles(
                FileOperateUtil.getFolderPath(this,
                        FileOperateUtil.TYPE_THUMBNAIL, mSaveRoot), ".jpg");
        current_file_size = files.size();
        if (files != null && files.size() > 0) {
            mTxtPhotoNum.setVisibility(View.VISIBLE);
            mTxtPhotoNum.setText(String.format("%d/" + count, files.size()));
            mTxtFinish.setEnabled(true);
        } else {
            mTxtPhotoNum.setText(String.format("%d/" + count, 0));
            mTxtFinish.setEnabled(false);
        }
    }

    private void clearFiles() {
        // 清除照片
        List<File> files = FileOperateUtil.listFiles(
                FileOperateUtil.getFolderPath(this,
                        FileOperateUtil.TYPE_THUMBNAIL, mSaveRoot), ".jpg");
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++)
                FileOperateUtil.deleteThumbFile(files.get(i).getPath(), this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same cleanup as cancel.
        super.onBackPressed();
        this.goBack();
    }


    @Override
    public void onTakePictureEnd(Bitmap thumBitmap) {
        // Re-enables the shutter disabled in onClick and recounts the folder, so the label and the
        // limit include the new shot.
        mCameraShutterButton.setClickable(true);
        initPhotoNum();
    }

    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
    }
}
