/*
 * Splash screen that decides where the app goes after launch. A launch intent that carries a URI
 * scheme goes straight to MainActivity. Any other launch shows a fullscreen layout and starts a
 * background thread. That thread logs into IM when the user is signed in, fetches the guide
 * configuration through GetGuide, and checks the start media it names. Depending on the media
 * suffix, cached files and network, it may hand off to VideoActivity or AppStartActivity and stop;
 * otherwise it waits and then, on the UI thread, opens GuideActivity or MainActivity.
 */
package com.elvezo.dailystyle.buyer.ui_launch;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.Guide.GetGuide;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.im.IMHelp;
import com.elvezo.dailystyle.buyer.service.DownLoadImageService;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.foundation.callback.ICallback1;
import com.elvezo.foundation.util.NetWorkUtils;
import com.elvezo.foundation.util.StringUtils;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.logic.AppStart;
import com.github.mzule.activityrouter.annotation.Router;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

@Router("welcome")
public class WelcomeActivity extends Activity implements ICallback1<GetGuide> {

    /**
     * Assigned only on the background thread started in onCreate; test(int) dereferences it, so
     * test(int) must run after that assignment.
     */
    public GetGuide api;
    public String TAG = "WelcomeActivity";
    public RelativeLayout mRlytNew;
    public RelativeLayout mRlytOld;
    public ImageView mIvAnim;

    @Override
    protected void onDestroy() {
        try {
            // Frees the in-memory images held by the shared ImageLoader when the splash is
            // destroyed; any exception is printed and ignored so that super.onDestroy still runs.
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch with a URI scheme skips the splash: the activity finishes and MainActivity
        // opens with argument 0. The return keeps the worker thread below from starting.
        if (!StringUtils.isEmpty(getIntent().getScheme())) {
            finish();
            MainActivity.startActivity(this, 0);
            return;
        } else {
            // requestWindowFeature must be called before setContentView, or the framework rejects
            // the request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.welcome_bg_new);

        }

        // Network, disk-cache and sleep calls run here, off the UI thread. The gif and mp4
        // branches call startActivity directly from this thread, while the image and fallback
        // paths post their screen changes to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The IM login is called only for a logged-in user, and before the guide request,
                // since both run in sequence on this thread.
                if (AppContext.getInstance().isLogin()) {
                    IMHelp.getInstance().login();
                }

                api = new GetGuide();
                api.call(false, 3000);
                // The cached AppStart read here supplies the guides, image and url used below,
                // while hidden is read from api.mAppStart.
                AppStart appStart = AppStart.getAppSart();
                // A failed request skips all start-media handling and goes straight to the 1.5
                // second wait and the guide-or-main routing.
                if (api.isSuccessed()) {
                    // isDownload stays true only when there is at least one guide URL and each one
                    // has an existing file in the image disk cache. The first missing file sets it
                    // false and ends the loop, and an absent or empty guide list also gives false.
                    boolean isDownload = true;
                    if (appStart == null || appStart.guides == null || appStart.guides.size() == 0) {
                        isDownload = false;
                    } else {
                        for (int i = 0; i < appStart.guides.size(); i++) {
                            String url = appStart.guides.get(i);
                            File file = ImageLoader.getInstance().getDiskCache().get(url);
                            if (!file.exists()) {
                                isDownload = false;
                                break;

                            }
                        }
                    }

                    String suffix = "";
                    if (api != null && api.mAppStart != null && api.mAppStart.image != null && !api.mAppStart.image.equals("")) {
                        // The suffix is the text after the last dot, so "/s/open.mp4" gives "mp4".
                        // With no dot, lastIndexOf returns -1, so the whole string becomes the
                        // suffix.
                        suffix = appStart.image.substring(appStart.image.lastIndexOf(".") + 1, appStart.image.length());
                    }
                    // Matching is case-sensitive: only the listed spellings are handled, so "GIF"
                    // or "PNG" falls to default and the normal routing.
                    switch (suffix) {
                        case "gif":
                            // Nothing in this case happens unless hidden is 0.
                            if (api.mAppStart.hidden == 0) {
                                // When the mark stored under the image URL is set, the GIF plays
                                // in VideoActivity and the thread returns, so the routing below
                                // never runs.
                                if (AppContext.getInstance().getMarkBoolean(appStart.image)) {
                                    {
                                        Intent intent = new Intent(WelcomeActivity.this, VideoActivity.class);
                                        intent.putExtra("img", appStart.image);
                                        intent.putExtra("url", appStart.url);
                                        intent.putExtra("type", VideoActivity.GIF);
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                } else {
                                    // Otherwise the file is downloaded only when the network type
                                    // name is "wifi". It goes to a public "gif" directory when
                                    // external storage is mounted, or to the data directory if
                                    // not, and this launch still continues to the normal routing.
                                    if (NetWorkUtils.getNetworkTypeName(WelcomeActivity.this).equals("wifi")) {
                                        File downPath = null;
                                        boolean has_sdcard = Environment.getExternalStorageState()
                                                .equals(Environment.MEDIA_MOUNTED);

                                        if (has_sdcard) {
                                            downPath = Environment.getExternalStoragePublicDirectory("gif");
                                            getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                                            AppContext.getInstance().download(appStart.image, downPath);

                                        } else {
                                            downPath = Environment.getDataDirectory();
                                            AppContext.getInstance().download(appStart.image, downPath);
                                        }
                                    }

                                }
                            }
                            break;
                        case "mp4":
                            // Same flow as the gif case, except that the video is passed as type
                            // VIDEO and downloads go to the public Movies directory on mounted
                            // storage.
                            if (api.mAppStart.hidden == 0) {
                                if (AppContext.getInstance().getMarkBoolean(appStart.image)) {
                                    Intent intent = new Intent(WelcomeActivity.this, VideoActivity.class);
                                    intent.putExtra("img", appStart.image);
                                    intent.putExtra("url", appStart.url);
                                    intent.putExtra("type", VideoActivity.VIDEO);
                                    startActivity(intent);
                                    finish();
                                    return;
                                } else {
                                    if (NetWorkUtils.getNetworkTypeName(WelcomeActivity.this).equals("wifi")) {
                                        File downPath = null;
                                        boolean has_sdcard = Environment.getExternalStorageState()
                                                .equals(Environment.MEDIA_MOUNTED);

                                        if (has_sdcard) {
                                            downPath = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_MOVIES);
                                            getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                                            AppContext.getInstance().download(appStart.image, downPath);
                                        } else {
                                            downPath = Environment.getDataDirectory();
                                            AppContext.getInstance().download(appStart.image, downPath);
                                        }
                                    }
                                }
                            }
                            break;
                        case "jpg":
                        case "jpeg":
                        case "JPEG":
                        case "JPG":
                        case "png":
                            // A static image is shown only when this image and all guide images
                            // are already in the disk cache.
                            File file = ImageLoader.getInstance().getDiskCache().get(api.mAppStart.image);
                            if (file.exists() && isDownload) {


                                // With hidden 0, the thread waits 2 seconds, then AppStartActivity
                                // opens after a further 500 ms on the UI thread, and the return
                                // skips the routing below. With any other hidden value, the case
                                // breaks and the normal routing follows.
                                if (api.mAppStart.hidden == 0) {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startActivity(new Intent(WelcomeActivity.this, AppStartActivity.class));
                                                    overridePendingTransition(R.anim.start_push_in, R.anim.start_push_out);

                                                    finish();

                                                }
                                            }, 500);

                                        }
                                    });


                                    return;
                                }
                            } else {
                                // When anything is uncached, DownLoadImageService is started only
                                // on wifi, and this launch goes on without the start image.
                                if (NetWorkUtils.getNetworkTypeName(WelcomeActivity.this).equals("wifi")) {
                                    startService(new Intent(WelcomeActivity.this, DownLoadImageService.class));
                                }

                            }
                            break;
                        default:
                            break;
                    }
                }
                try {
                    // Fixed 1.5 second splash time, reached after a failed request, an unhandled
                    // suffix, or any branch that did not return.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The guide preference opens GuideActivity after another 500 ms; otherwise
                        // MainActivity opens at once with the welcome transition.
                        if (AppContext.getInstance().appPref().showGuide()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    GuideActivity.startActivity(WelcomeActivity.this);
                                    overridePendingTransition(R.anim.start_push_in, R.anim.start_push_out);
                                    finish();

                                }
                            }, 500);
                        } else {
                            MainActivity.startActivity(WelcomeActivity.this, 0);
                            overridePendingTransition(R.anim.welcome_push_in, R.anim.welcome_push_out);
                            finish();
                        }



                    }
                });
            }
        }).start();

    }

    @Override
    public void callback(GetGuide api) {

    }

    /**
     * Overwrites the fetched start configuration for a chosen scenario and saves it with
     * AppStart.putAppStart. Levels 0 and 1 set hidden to 0, and levels 2 and 3 set it to 1. Levels
     * 1 and 3 raise the stored guide_version by one, so 4 becomes 5 and 5 is saved. Any other
     * level changes nothing but still saves.
     */
    public void test(int level) {
        switch (level) {
            case 0:// 有图片
                api.mAppStart.hidden = 0;
                api.mAppStart.version = 0;
                break;
            case 1:// 有图片二
                api.mAppStart.hidden = 0;
                api.mAppStart.version = AppContext.getInstance().getInteger("guide_version") + 1;
                AppContext.getInstance().putInteger("guide_version", api.mAppStart.version);
                break;
            case 2:// 无图片
                api.mAppStart.hidden = 1;
                api.mAppStart.version = 0;
                break;
            case 3:// 无图片二
                api.mAppStart.hidden = 1;
                api.mAppStart.version = AppContext.getInstance().getInteger("guide_version") + 1;
                AppContext.getInstance().putInteger("guide_version", api.mAppStart.version);
                break;
        }
        AppStart.putAppStart(api.mAppStart);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final FragmentManager fm = getFragmentManager();
            // When a state bundle is given, every back stack entry is popped at once, because a
            // null name is passed with POP_BACK_STACK_INCLUSIVE.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void test() {
        File downPath = null;
        File downPath3 = null;
        File downPath2 = null;
        boolean has_sdcard = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (has_sdcard) {
            downPath = Environment.getExternalStorageDirectory();
            downPath3 = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES);
            downPath2 = getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        } else {
            downPath = Environment.getDataDirectory();
        }
    }
}
