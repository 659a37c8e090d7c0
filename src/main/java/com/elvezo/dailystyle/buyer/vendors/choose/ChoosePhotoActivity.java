/*
 * Lets the user pick pictures from the device, browse them by folder, or take new ones, and hands
 * the result back to the calling activity. onCreate finds the views, starts FetchPicture loading
 * and wires the listeners. When loading ends, loadImageListener builds the album list and
 * initPhotoData installs PhotoItemAdapter in the grid and PhotoAlbumAdapter in the album popup.
 * The item adapter reports selection changes through the Handler into handleMessage, which keeps
 * selpath and the finish counter up to date. Multi-pick ends in a background compression that
 * returns "pathesList"; head-icon mode goes through capture or cutting and returns a single "path"
 * from onActivityResult.
 */
package com.elvezo.dailystyle.buyer.vendors.choose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.FileManager;
import com.elvezo.dailystyle.buyer.common.helper.CropHelper;
import com.elvezo.dailystyle.buyer.common.helper.CropParams;
import com.elvezo.dailystyle.buyer.ui_mine.CutImageActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.adapter.PhotoAlbumAdapter;
import com.elvezo.dailystyle.buyer.vendors.choose.adapter.PhotoItemAdapter;
import com.elvezo.dailystyle.buyer.vendors.choose.util.FetchPicture;
import com.elvezo.foundation.L;
import com.elvezo.foundation.ToastManager;
import com.elvezo.foundation.base.activity.BaseActivity;
import com.elvezo.foundation.thread.MyAsyncTask;
import com.elvezo.foundation.util.BitmapUtils;
import com.elvezo.foundation.util.ClickUtils;
import com.elvezo.foundation.util.ResourceUtils;
import com.elvezo.foundation.widget.LoadingDialog;
import com.elvezo.foundation.widget.PhotoListPopupWindow;

import java.util.ArrayList;

public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Handler.Callback {

    /**
     * Request code for CameraActivity; its result intent is passed back to the caller unchanged.
     */
    private static final int REQUESTCODE_CUTTING = 2;
    /**
     * Request code for CutImageActivity, used both after a capture and after a gallery pick in
     * head-icon mode.
     */
    public static int EDITPHOTO = 0x11;
    private PhotoAlbumAdapter albumAdapter;
    private TextView mTxtAll;
    private TextView mTxtFinish;
    private GridView mGridView;
    /**
     * Pictures of the album shown in the grid; replaced when loading succeeds and when another
     * album is picked.
     */
    private ArrayList<PictureData.PictureInfo> path = null;
    private FetchPicture fetchPicture;
    private RelativeLayout bottom;
    private PhotoListPopupWindow menuWindow;
    /**
     * Album list whose index 0 is the synthetic all-pictures album added in onloadSuccess; it
     * stays null until a load succeeds, which onClick checks.
     */
    private ArrayList<PictureFileListData> pictureFileListDatas;
    private PhotoItemAdapter adapter;
    /**
     * Current selection, shared with PhotoItemAdapter and replaced by the list each selection
     * message carries.
     */
    private ArrayList<PictureData.PictureInfo> selpath;
    //用裁剪后的照片替换原路径
    private String imagepath;
    protected LoadingDialog waitDialog;
    /**
     * Its uri is the capture target in head-icon mode and also the path returned after capture or
     * cutting.
     */
    CropParams mCropParams = new CropParams();

    /**
     * Maximum number of pictures, from the "count" extra; with the default 0, takePicture never
     * opens a camera because selpath.size() < 0 is never true.
     */
    private int count;

    /**
     * Read from the "from_type" extra, which the static helper does not set, so it is 0 for that
     * path; only 0 makes Finish return the list.
     */
    private int from_type;

    /**
     * Single-picture mode: the finish button is hidden and the picked or captured picture goes to
     * CutImageActivity.
     */
    private boolean isHeadIcon;

    /**
     * The result reaches fromActivity.onActivityResult with requestcode, carrying "pathesList" for
     * multi-pick or "path" in head-icon mode.
     */
    public static void startActivityForResult(Activity fromActivity, int count, boolean isHeadIcon, int requestcode) {
        Intent intent = new Intent(fromActivity, ChoosePhotoActivity.class);
        intent.putExtra("count", count);
        intent.putExtra("isHeadIcon", isHeadIcon);

        fromActivity.startActivityForResult(intent, requestcode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData uses mTxtFinish and waitDialog from findViewById, and
        // registerListener uses mGridView.
        findViewById();
        initData();
        registerListener();
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_choose_photo);
    }

    @Override
    protected void onDestroy() {
        unregiserListener();
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Detaches the adapters and the grid click listener so the grid and popup no longer refer to
     * them after destroy.
     */
    private void unregiserListener() {
        menuWindow.setAdapter(null);
        mGridView.setAdapter(null);
        albumAdapter = null;
        menuWindow = null;
        adapter = null;
        mGridView.setOnItemClickListener(null);
    }


    private void findViewById() {
        mTxtAll = (TextView) findViewById(R.id.txt_name);
        mTxtFinish = (TextView) findViewById(R.id.txt_finish);
        // Stays disabled until handleMessage reports at least one selected picture.
        mTxtFinish.setEnabled(false);
        bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        mGridView = (GridView) findViewById(R.id.grid_photo);
        // Loading dialog with no message, shown in initData while pictures load and dismissed in
        // initPhotoData.
        waitDialog = new LoadingDialog(mContext, null);
        waitDialog.setCancelable(true);
        setTitle(R.string.newchoosephotoactivity_allpic);

        mGridView.setSelector(android.R.color.transparent);
    }

    private void initData() {
        path = new ArrayList<>();
        selpath = new ArrayList<>();
        count = getIntent().getIntExtra("count", 0);
        from_type = getIntent().getIntExtra("from_type", 0);
        isHeadIcon = getIntent().getBooleanExtra("isHeadIcon", false);
        fetchPicture = new FetchPicture();
        // The listener is registered before fetch so any callback fetch delivers reaches it.
        fetchPicture.registerLoadImageListener(loadImageListener);
        fetchPicture.fetch(this);

        if (isHeadIcon) {
            mTxtFinish.setVisibility(View.GONE);
        } else {
            // For example count 9 shows the finish text followed by "(0/9)".
            mTxtFinish.setText(getString(R.string.finish) + "(0/" + count + ")");
        }

        // Created without an adapter; initPhotoData attaches the album adapter once loading ends.
        menuWindow = new PhotoListPopupWindow(this, new Listener());
        waitDialog.show();
    }

    private void registerListener() {
        registerBack();
        setRightTitle(R.string.cancel);
        // Every setPadding below switches the top or bottom edge between this pixel value and 0.
        final int padding = ResourceUtils.dpToPx(mContext, 0);

        mGridView.setPadding(0, padding, 0, 0);
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Picks top or bottom padding from the scroll offset and heights; returning false
                // lets the grid still handle the touch and scroll.
                if (v.getScrollY() == 0 && mGridView.getMeasuredHeight() == v.getHeight()) {
                    mGridView.setPadding(0, padding, 0, padding);
                } else if (v.getScrollY() > padding && mGridView.getMeasuredHeight() > v.getScrollY() + v.getHeight() + padding) {
                    mGridView.setPadding(0, 0, 0, 0);
                } else if (mGridView.getMeasuredHeight() < v.getScrollY() + v.getHeight() + padding) {
                    mGridView.setPadding(0, 0, 0, padding);
                } else if (mGridView.getMeasuredHeight() > 0 && v.getScrollY() < padding) {
                    mGridView.setPadding(0, padding, 0, 0);
                }
                return false;
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set in onScroll once the last item is visible and cleared when scrolling stops.
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops after reaching the end, bottom padding is kept only if the
                // last item is still visible.
                if (isLastRow && SCROLL_STATE_IDLE == scrollState) {
                    if ((view.getLastVisiblePosition() == (view.getCount() - 1))) {
                        mGridView.setPadding(0, 0, 0, padding);
                    } else {
                        mGridView.setPadding(0, 0, 0, 0);
                    }

                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                    isLastRow = true;
                }
                // The later pair of calls overrides this one, so the final padding depends only on
                // whether position 0 is visible.
                if (mGridView.getScrollY() > 0) {
                    mGridView.setPadding(0, 0, 0, 0);
                } else {
                    mGridView.setPadding(0, padding, 0, 0);
                }
                if (view.getFirstVisiblePosition() == 0) {
                    mGridView.setPadding(0, padding, 0, 0);
                } else {
                    mGridView.setPadding(0, 0, 0, 0);
                }
            }
        });

        mGridView.setOnItemClickListener(this);

        mTxtAll.setOnClickListener(this);
        mTxtFinish.setOnClickListener(this);
    }

    @Override
    protected void goNext() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are ignored.
        if (!ClickUtils.isFastDoubleClick()) {
            if (v == mTxtAll) {
                // The album list is null before a load succeeds or after a failed load.
                if (pictureFileListDatas == null || pictureFileListDatas.size() == 0) {
                    ToastManager.manager.show(R.string.no_more);
                    return;
                }
                menuWindow.showAsDropDown(bottom);
                menuWindow.update();

            } else if (v == mTxtFinish) {
                //实时压缩完成跳转
                waitDialog = new LoadingDialog(mContext, "图片处理中...");
                // The field now points to this new dialog, so onPostExecute and onDestroy act on
                // it rather than the loading dialog.
                waitDialog.show();
                // Compression runs in onExecute off the UI thread; onPostExecute only closes the
                // dialog, even when onExecute threw.
                new MyAsyncTask<Void>() {

                    @Override
                    protected Void onExecute() throws Exception {
                        //压缩
                        for (int i = 0; i < selpath.size(); i++) {
                            PictureData.PictureInfo picture = selpath.get(i);
                            // Only paths starting with "/" are local files; BitmapUtils.adjustBitmap
                            // writes a copy to the temp folder, so the user's picture stays as it is.
                            if (picture.getPhotoUrl().startsWith("/")) {
                                // Each output name is unique by time and index, e.g.
                                // "zipPic<millis>_2.jpg" for the third picture.
                                String zipPath = FileManager.manager.tempImageDir() + "zipPic" + System.currentTimeMillis() + "_" + i + ".jpg";
                                // When adjustBitmap returns false the picture keeps its original
                                // path.
                                if (BitmapUtils.adjustBitmap(picture.getPhotoUrl(), zipPath)) {
                                    picture.setPhotoUrl(zipPath);
                                    selpath.set(i, picture);
                                }
                            }
                        }
                        // With any other from_type no result is set and the activity stays open
                        // after the dialog closes.
                        if (from_type == 0) {
                            Intent data = new Intent();
                            // The selection is returned as a serializable extra under
                            // "pathesList".
                            data.putExtra("pathesList", selpath);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result, Exception exception) {
                        waitDialog.cancel();
                    }
                }.execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only position 0, the camera cell, reacts here.
        if (position == 0) {
            takePicture();
        }
    }

    protected void takePicture() {
        try {
            // No capture once the selection has reached count.
            if (selpath.size() < count) {
                if (isHeadIcon) {
                    // Head icons are captured for a 3:4 crop at 480x640.
                    mCropParams.aspectX = 3;
                    mCropParams.aspectY = 4;
                    mCropParams.outputX = 480;
                    mCropParams.outputY = 640;

                    Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                    // Request 128 comes back in onActivityResult, which sends the captured file to
                    // CutImageActivity.
                    startActivityForResult(intent, 128);

                } else {
                    Intent intent = new Intent(this, CameraActivity.class);
                    // For example count 9 with 3 already selected lets the camera take 6 more.
                    int maxCount = count - selpath.size();
                    intent.putExtra("count", maxCount);
                    intent.putExtra("from_type", this.from_type);
                    intent.putExtra("pathesList", selpath);
                    startActivityForResult(intent, REQUESTCODE_CUTTING);
                }
            }
        } catch (Exception e) {
            // Any exception while building or starting the camera intent ends here with a toast
            // asking to check camera permission.
            ToastManager.manager.show("请检查是否有拍照权限");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shown pictures under "path" and the albums under "filePath".
        outState.putSerializable("path", path);
        outState.putSerializable("filePath", pictureFileListDatas);
        Log.e(TAG, "保存状态");
    }

    //camera data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //其他activity
        if (resultCode == RESULT_OK) {
            // After a head-icon capture the file at the crop uri is sent to CutImageActivity and
            // the selection is cleared.
            if (requestCode == 128) {
                imagepath = mCropParams.uri.getPath();
                Intent editPhotoIntent = new Intent(this, CutImageActivity.class);

                selpath.clear();
                editPhotoIntent.putExtra("path", imagepath);
                startActivityForResult(editPhotoIntent, EDITPHOTO);
                if (adapter != null) {
                    adapter.isHeadIcon = this.isHeadIcon;
                    adapter.notifyDataSetChanged();
                    selpath.clear();
                }
            } else if (requestCode == 127) {
                imagepath = mCropParams.uri.getPath();

                Intent intent = new Intent();
                intent.putExtra("path", imagepath);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (requestCode == EDITPHOTO) {
                // The returned path is always the crop uri's path, whether cutting started from a
                // capture or from a gallery picture.
                imagepath = mCropParams.uri.getPath();
                Intent intent = new Intent();
                intent.putExtra("path", imagepath);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (requestCode == REQUESTCODE_CUTTING) {
                // Camera results are passed straight to the caller.
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    FetchPicture.LoadImageListener loadImageListener = new FetchPicture.LoadImageListener() {
        @Override
        public void onloadSuccess(PictureData pictureData, ArrayList<PictureFileListData> pictureFileListDatas2) {
            path = pictureData.pictureInfos;
            // Synthetic album holding every fetched picture; it is inserted at index 0 of the
            // fetched list, so the popup lists it first.
            PictureFileListData album = new PictureFileListData();
            album.pictureInfos = path;
            album.setFileName(getString(R.string.newchoosephotoactivity_allpic));
            pictureFileListDatas = pictureFileListDatas2;
            pictureFileListDatas.add(0, album);

            initPhotoData();
        }

        @Override
        public void onloadFail() {
            // On failure path stays the empty list from initData and pictureFileListDatas stays
            // null, so tapping the album title shows the no_more toast.
            initPhotoData();
        }
    };

    private void initPhotoData() {
        waitDialog.dismiss();
        // Starts a fresh, empty selection list that the new adapter shares.
        selpath = new ArrayList<PictureData.PictureInfo>();
        adapter = new PhotoItemAdapter(path, selpath, this, count, handler, isHeadIcon);
        mGridView.setAdapter(adapter);

        albumAdapter = new PhotoAlbumAdapter(pictureFileListDatas, this);
        if (menuWindow == null) {
            menuWindow = new PhotoListPopupWindow(this, new Listener());
        }
        menuWindow.setAdapter(albumAdapter);
    }

    /**
     * Created during field initialisation, so messages are handled on the main thread by
     * handleMessage.
     */
    private Handler handler = new Handler(this);

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        // Message protocol: arg1 0 means the selection changed, with what as the selected count
        // and the list under "pathesList"; otherwise what 0 with arg2 1 asks for the camera.
        if (msg.arg1 == 0) {
            selpath = (ArrayList<PictureData.PictureInfo>) msg.getData().get("pathesList");
            if (selpath.size() > 0) {
                imagepath = selpath.get(0).getPhotoUrl();
                L.log("", "path=" + selpath.get(0).getPhotoUrl());

            }
            L.log("", "count=" + msg.what);
            // For example 2 of 9 selected shows the finish text followed by "(2/9)".
            if (msg.what > 0) {
                mTxtFinish.setEnabled(true);
                if (!isHeadIcon) {
                    mTxtFinish.setText(String.format(getString(R.string.finish) + "(%s/" + this.count + ")", msg.what));
                } else {
                    // In head-icon mode the first pick goes straight to CutImageActivity and the
                    // selection is cleared.
                    Intent intent = new Intent(this, CutImageActivity.class);
                    intent.putExtra("path", imagepath);
                    startActivityForResult(intent, EDITPHOTO);
                    selpath.clear();
                }
            } else {
                mTxtFinish.setText(getString(R.string.finish) + "(0/" + this.count + ")");
                mTxtFinish.setEnabled(false);
            }
        } else if (msg.what == 0 && msg.arg2 == 1) {
            takePicture();
        }
        return false;
    }

    /**
     * Handles a tap in the album popup: it shows that album's pictures and passes the same selpath
     * list to the new adapter.
     */
    class Listener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menuWindow.dismiss();
            PictureFileListData album = (PictureFileListData) parent.getItemAtPosition(position);
            path = album.pictureInfos;
            mTxtAll.setText(album.getFileName());

            adapter = new PhotoItemAdapter(path, selpath, ChoosePhotoActivity.this, count, handler, isHeadIcon);
            mGridView.setAdapter(adapter);
        }

    }
}
