/*
 * Runs a camera barcode scanner and reports to AppControl.mCallBackContext. Both the surface
 * callbacks and onResume lead to initCamera, which opens the CameraManager driver and creates a
 * CaptureActivityHandler, and onPause tears both down again. Decoded text arrives in handleDecode,
 * which beeps and vibrates and then uses getCheckUrl to accept only sale links on the hosts of the
 * environment reported by UrlHelper.getEnv. An accepted link opens in a web view; any other text
 * restarts the scan. The back button and an empty result report error code 50, and so does the
 * back key when a listener is set.
 */
package com.elvezo.dailystyle.buyer.ui_qrcode;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.foundation.hybrid.webview.AppControl;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.listener.onScanListener;
import com.elvezo.zxing.CameraManager;
import com.elvezo.zxing.CaptureActivityHandler;
import com.elvezo.zxing.InactivityTimer;
import com.elvezo.zxing.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and scans QR codes. It draws a viewfinder
 * to help the user place the code correctly; a recognized product link is
 * opened in a web view.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

    /**
     * The handler is created in initCamera and cleared in onPause, so getHandler returns null
     * while the camera is closed or failed to open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * hasSurface is true between surfaceCreated and surfaceDestroyed, and onResume uses it to open
     * the camera at once instead of waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * decodeFormats and characterSet are reset to null on each resume and passed unchanged to each
     * new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * playBeep is recomputed from the ringer mode on every resume, while vibrate is set true on
     * every resume and never cleared in this class.
     */
    private boolean playBeep;
    /**
     * The beep volume is on the 0 to 1 scale used for both channels of the MediaPlayer.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * The listener is set only through setOnScanOverListener, and onKeyDown checks it for null but
     * never calls it.
     */
    public onScanListener mOnScanOverListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // CameraManager is set up with the current activity held by AppContext, not with this one,
        // before onResume reaches initCamera and CameraManager.get().
        CameraManager.init(AppContext.getInstance().mActivity);


        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The on-screen back button reports error 50 before finishing in every case, while the
        // back key does so only when a listener is set.
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppControl.mCallBackContext.error(50);
                MipcaActivityCapture.this.finish();
            }
        });
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause the camera opens immediately; otherwise surfaceCreated
        // opens it later. SURFACE_TYPE_PUSH_BUFFERS is the surface type that older camera previews
        // need.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off, and initBeepSound then builds no
        // player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the driver closes, and nulling it makes initCamera
        // build a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // The driver is closed on every pause, even when no handler exists because the open
        // failed.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer is shut down and the beep player released before super.onDestroy.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decode resets the inactivity timer and gives sound and vibration feedback before
        // the text is checked.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // Empty decoded text ends the scan with a toast, error 50 to the callback and finish.
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
            AppControl.mCallBackContext.error(50);
            finish();
            return;
        }
        // getCheckUrl returns an empty string for text that matches none of the current
        // environment's sale hosts.
        String url = getCheckUrl(resultString);
        if (url.equals("")) {
            Toast.makeText(this, "请扫描【能量加油站】商品二维码", Toast.LENGTH_SHORT).show();
            // Calling onPause and then onResume closes the handler and driver and reopens them
            // while hasSurface is still true, so scanning continues after a rejected code.
            onPause();
            onResume();
        } else {
            // An accepted link opens in a web view and the scanner closes.
            WebViewManager.getInstance().startWebView(MipcaActivityCapture.this, url);
            finish();
        }
    }


    /**
     * Returns true when url contains any of the three https sale prefixes of the environment from
     * UrlHelper.getEnv. An environment name outside the four cases leaves the result false.
     */
    public boolean checkUrl(String url) {
        boolean checked = false;
        final String Formal = "Formal";  //正式环境
        final String TEST = "TEST";      //测试环境
        final String PREANNOUNCEMENT = "PREANNOUNCEMENT"; //预发布环境
        final String DEVELOP = "DEVELOP"; //开发环境
        String env = UrlHelper.getEnv();
        // A switch on a String compares with equals, so env must match a constant exactly, and a
        // null env throws NullPointerException. The labels can be final local constants because
        // they are compile-time strings.
        switch (env) {
            case DEVELOP:
                if (url.indexOf("https://shop-dev.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://app-dev.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://mobile-dev.store.example/sale") != -1) {
                    checked = true;
                }
                break;
            case PREANNOUNCEMENT:
                if (url.indexOf("https://shop-pre.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://app-pre.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://mobile-pre.store.example/sale") != -1) {
                    checked = true;
                }
                break;
            case TEST:
                if (url.indexOf("https://shop-test.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://app-test.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://mobile-test.store.example/sale") != -1) {
                    checked = true;
                }
                break;
            case Formal:
                if (url.indexOf("https://shop.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://app.store.example/sale") != -1) {
                    checked = true;
                } else if (url.indexOf("https://mobile.store.example/sale") != -1) {
                    checked = true;
                }
                break;
        }
        return checked;
    }

    /**
     * Finds the first of the environment's shop, app and mobile sale host paths in the scanned
     * text and rebuilds the link from that point with an https scheme, so any scheme or prefix
     * before the host is dropped. With a 7-character prefix before a matching host the index is 7,
     * and the https scheme plus substring(7) is returned. No match, or an environment outside the
     * four cases, returns the empty string.
     */
    public String getCheckUrl(String url) {
        final String Formal = "Formal";  //正式环境
        final String TEST = "TEST";      //测试环境
        final String PREANNOUNCEMENT = "PREANNOUNCEMENT"; //预发布环境
        final String DEVELOP = "DEVELOP"; //开发环境
        String env = UrlHelper.getEnv();
        String checkUrl = "";
        switch (env) {
            case DEVELOP:
                // Hosts are tried in the order shop, app, mobile, and the first hit wins;
                // everything after the host is kept unchanged.
                int index = url.indexOf("shop-dev.store.example/sale");
                if (index != -1) {
                    checkUrl = "https://" + url.substring(index, url.length());
                } else {
                    index = url.indexOf("app-dev.store.example/sale");
                    if (index != -1) {
                        checkUrl = "https://" + url.substring(index, url.length());
                    } else {
                        index = url.indexOf("mobile-dev.store.example/sale");
                        if (index != -1) {
                            checkUrl = "https://" + url.substring(index, url.length());
                        }
                    }
                }
                break;
            case PREANNOUNCEMENT:
                int index1 = url.indexOf("shop-pre.store.example/sale");
                if (index1 != -1) {
                    checkUrl = "https://" + url.substring(index1, url.length());
                } else {
                    index1 = url.indexOf("app-pre.store.example/sale");
                    if (index1 != -1) {
                        checkUrl = "https://" + url.substring(index1, url.length());
                    } else {
                        index1 = url.indexOf("mobile-pre.store.example/sale");
                        if (index1 != -1) {
                            checkUrl = "https://" + url.substring(index1, url.length());
                        }
                    }

                }
                break;
            case TEST:
                int index2 = url.indexOf("shop-test.store.example/sale");
                if (index2 != -1) {
                    checkUrl = "https://" + url.substring(index2, url.length());
                } else {
                    index2 = url.indexOf("app-test.store.example/sale");
                    if (index2 != -1) {
                        checkUrl = "https://" + url.substring(index2, url.length());
                    } else {
                        index2 = url.indexOf("mobile-test.store.example/sale");
                        if (index2 != -1) {
                            checkUrl = "https://" + url.substring(index2, url.length());
                        }
                    }
                }
                break;
            case Formal:
                int index3 = url.indexOf("shop.store.example/sale");
                if (index3 != -1) {
                    checkUrl = "https://" + url.substring(index3, url.length());
                } else {
                    index3 = url.indexOf("app.store.example/sale");
                    if (index3 != -1) {
                        checkUrl = "https://" + url.substring(index3, url.length());
                    } else {
                        index3 = url.indexOf("mobile.store.example/sale");
                        if (index3 != -1) {
                            checkUrl = "https://" + url.substring(index3, url.length());
                        }
                    }
                }
                break;
        }
        return checkUrl;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If opening the driver throws an IOException or RuntimeException, the method returns
        // without creating a handler, so no decoding runs until a later initCamera succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The null check keeps an existing handler, and because onPause clears it, each resume
        // gets a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera on a surface that is gone.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // One player is built, only while playBeep holds, and later resumes reuse it.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw beep resource is read by its offset and length within the package file, and
            // the descriptor is closed once the data source has been set.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails the player is dropped, so scans give only vibration.
                mediaPlayer = null;
            }
        }
    }

    /**
     * The vibration lasts this many milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepSoundAndVibrate() {
        // The sound needs both the ringer check and a prepared player, while vibration depends
        // only on the vibrate flag.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    //设置扫描结束监听
    public void setOnScanOverListener(onScanListener mOnScanOverListener) {
        this.mOnScanOverListener = mOnScanOverListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //存在监听时向回调返回错误码
            if (mOnScanOverListener != null) {
                // Error 50 is sent only when a listener was registered, and the key event still
                // goes on to the superclass's default handling.
                AppControl.mCallBackContext.error(50);
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
