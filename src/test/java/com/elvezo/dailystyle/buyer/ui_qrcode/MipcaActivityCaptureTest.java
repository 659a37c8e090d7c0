/*
 * Feeds synthetic camera preview frames to the QR capture screen and checks what each decoded
 * result leads to. setUp registers media info for the scan beep, builds the screen and calls
 * surfaceCreated itself with the preview view's holder. showFrame waits until CameraManager has a
 * preview handler, read by reflection, then paints a white frame, draws a QR code into the framing
 * rectangle if text is given, and passes the frame to the camera's preview callback.
 */
package com.elvezo.dailystyle.buyer.ui_qrcode;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.hybrid.webview.WebViewActivity;
import com.elvezo.zxing.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    private ActivityController<MipcaActivityCapture> controller;
    private MipcaActivityCapture activity;

    @Before
    public void setUp() {
        // the beep of a successful scan: the shadow player needs to know the sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        activity = controller.get();
        // The test calls surfaceCreated directly, and the preview handler that showFrame waits for
        // follows from this call.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Shows one preview frame (a QR code of text in the viewfinder, or nothing) to the camera. */
    private void showFrame(String text) throws Exception {
        // Frames are only passed on once the screen has registered for previews.
        waitFor(() -> ReflectionHelpers.getField(CameraManager.get(), "previewHandler") != null);
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Width × height × 3/2 is the size of a 4:2:0 frame: one luminance byte per pixel,
        // followed by half as many chroma bytes; 640×480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luminance 255 everywhere makes the whole frame read as white.
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            Rect rect = CameraManager.get().getFramingRectInPreview();
            // The code is drawn as the largest square that fits the framing rectangle.
            int side = Math.min(rect.width(), rect.height());
            // Encoding at side × side pixels maps each matrix position to one frame pixel.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Only the luminance plane is written, row by row at the frame width; with
                        // rect.top 100, rect.left 200 and a width of 640, matrix point (3, 2)
                        // lands at 102 × 640 + 203 = 65483.
                        frame[(rect.top + y) * size.width + rect.left + x] = 0;
                    }
                }
            }
        }
        // The frame goes to the preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedProductLinkOpensInTheWebLayer() throws Exception {
        String url = "https://shop-dev.store.example/sale/p1001";
        // A blank frame comes first, so the scan must carry on after a frame with no code.
        showFrame(null);
        // The decoded text has words before the link, yet the intent's url extra must be just the
        // link.
        showFrame("see " + url);
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }

    @Test
    public void otherCodeShowsItsMessageAndScansOn() throws Exception {
        // A link from a host the screen doesn't take shows the message and leaves the screen open.
        showFrame("https://elsewhere.example/page");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请扫描【能量加油站】商品二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A product link in a later frame is still decoded and closes the screen.
        showFrame("https://app-dev.store.example/sale/p1002");
        waitFor(activity::isFinishing);
    }
}
