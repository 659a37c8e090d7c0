/*
 * Lets the user crop the picture at the path from the intent extra and saves the crop as
 * header.png in the camera directory. onCreate loads the bitmap into a ClipImageLayout. The right
 * title button (goNext) and the submit view (onClick) share the same steps: take the clip
 * rectangle, reject it when it runs past the bitmap's bottom, cut and save the region, evict the
 * saved file and the CropHelper temp path from LruCacheUtils, finish, and post "edit_head_success"
 * with the saved path. goNext also returns the path as a RESULT_OK result, while onClick instead
 * closes ChoosePhotoActivity through AppManager.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppManager;
import com.elvezo.dailystyle.buyer.common.FileManager;
import com.elvezo.dailystyle.buyer.common.helper.CropHelper;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.dailystyle.buyer.vendors.clipimage.ClipImageLayout;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.memory.LruCacheUtils;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.foundation.util.BitmapUtils;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class CutImageActivity  extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.id_clipImageLayout)
    private ClipImageLayout clipImage;

    @InjectBundleExtra(key = "path")
    private String  path;
    /**
     * Bitmap decoded from path; clip rectangles are checked against its height and cut from it,
     * and it is replaced when the view is rebuilt after a configuration change.
     */
    private Bitmap srcBitmap;
    private String  title = "裁切合适的图片";
    @InjectView(id = R.id.txt_submit,click = true)
    private TextView mTxtSubmit;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_cutimage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
    }

    private void findViewById() {
        srcBitmap = BitmapUtils.getAdjustedBitmap(path);
        clipImage.setImageBitmap(srcBitmap);
        registerListener();
    }

    private void registerListener() {
        setTitle(title);
        registerBack();
        setRightTitle(R.string.nav_ok);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // After a one-second delay the clip view is removed and replaced by a new ClipImageLayout
        // filling the container, and the bitmap is decoded again from path, so any crop frame the
        // user had set is reset.
        getContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                getContainer().removeView(clipImage);
                clipImage = new ClipImageLayout(CutImageActivity.this, null);
                clipImage.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                getContainer().addView(clipImage);
                srcBitmap = BitmapUtils.getAdjustedBitmap(path);
                clipImage.setImageBitmap(srcBitmap);
            }
        }, 1000);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void goNext() {
        super.goNext();
        RectF rectf = clipImage.clip();
        // Only the bottom edge is checked: for a 400-pixel-high bitmap, top 300 with height 150
        // ends at 450 and is rejected, while top 250 with height 150 ends exactly at 400 and
        // passes.
        if(rectf.top+rectf.height()>srcBitmap.getHeight()){
            ToastManager.manager.show("请选择有效的区域");
            return;
        }

        // The int casts truncate the float edges, so a rectangle at left 10.7 with width 99.9 is
        // cut from x 10 with width 99.
        Bitmap cutBitmap = BitmapUtils.createBitmap(srcBitmap, (int) rectf.left, (int) rectf.top, (int) rectf.width(), (int) rectf.height());

        // The file name is fixed, so each crop overwrites the previous one at the same path.
        String cutPath = FileManager.manager.cameraDir() + "header.png";
        BitmapUtils.saveBitmap(cutBitmap, cutPath);
        BitmapUtils.recycleBitmap(cutBitmap);
        // Evicting the saved path means a later load of header.png is not answered from the cache
        // with the image saved before.
        LruCacheUtils.remove(cutPath);
        // 移除缓存图片
        String photoTempPath = CropHelper.buildUri().getPath();
        LruCacheUtils.remove(photoTempPath);

        // 返回给前一个activity
        Intent data = new Intent();
        data.putExtra("path", cutPath);
        setResult(RESULT_OK, data);

        finish();

        // Listeners receive the saved path as the notification payload; this is posted after
        // finish has been requested.
        NotificationCenter.defaultCenter.postNotification(
                "edit_head_success", cutPath);
    }

    @Override
    public void onClick(View v) {
        if(v==mTxtSubmit){
            RectF rectf = clipImage.clip();
            if(rectf.top+rectf.height()>srcBitmap.getHeight()){
                ToastManager.manager.show("请选择有效的区域");
                return;
            }

            Bitmap cutBitmap = BitmapUtils.createBitmap(srcBitmap, (int) rectf.left, (int) rectf.top, (int) rectf.width(), (int) rectf.height());

            String cutPath = FileManager.manager.cameraDir() + "header.png";
            BitmapUtils.saveBitmap(cutBitmap, cutPath);
            BitmapUtils.recycleBitmap(cutBitmap);
            LruCacheUtils.remove(cutPath);

            // 移除缓存图片
            String photoTempPath = CropHelper.buildUri().getPath();
            LruCacheUtils.remove(photoTempPath);

            // This path also closes the photo picker and sets no activity result, so only the
            // notification carries the saved path.
            AppManager.getAppManager().finishActivity(ChoosePhotoActivity.class);
            finish();

            NotificationCenter.defaultCenter.postNotification(
                    "edit_head_success", cutPath);
        }
    }
}
