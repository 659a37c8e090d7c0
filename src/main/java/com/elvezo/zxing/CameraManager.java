/*
 * Keeps one camera for barcode scanning: init creates the single instance once, and get returns
 * it, or null before init. openDriver opens the default camera, binds it to the surface, sets the
 * preview size closest to the screen's area and starts the preview. Requests for a frame or an
 * auto-focus are honoured only while previewing, and each sends one message to its handler, which
 * is then dropped. The viewfinder square is worked out in screen pixels and scaled into preview
 * coordinates, which buildLuminanceSource uses to crop each frame.
 */
package com.elvezo.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the one camera of the scanner: opens it on the preview surface, picks the preview size
 * closest to the screen, hands single preview frames and auto-focus results to the decode
 * handlers, and maps the on-screen viewfinder square onto preview coordinates.
 */
public final class CameraManager {

    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 600;
    /**
     * The focus result is posted this long after focusing ends, so a handler that asks again on
     * each message refocuses about every 1.5 seconds.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // One frame per request: the handler is cleared once the frame is handed on.
            if (previewHandler != null) {
                // The width and height travel in arg1 and arg2, and the raw frame bytes in obj.
                previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                        cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                autoFocusHandler.sendMessageDelayed(
                        autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        // Later calls keep the first instance and its context.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling this again while the camera is open only restarts the preview if it was stopped;
        // the holder passed in is then ignored.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null on a device without a back-facing camera.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            configure();
        }
        startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The pending handlers are cleared along with the preview, so a callback that arrives
            // afterwards finds no handler and sends nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message (what, width, height, data). */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /** The centred viewfinder square on the screen, 5/8 of the shorter side. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            // For example, on a 1080×1920 screen, 1080*5/8 = 675 is clamped to 600, giving left
            // 240 and top 660. The second min keeps the side within screens narrower than 240.
            int side = Math.max(MIN_FRAME, Math.min(MAX_FRAME, Math.min(screen.x, screen.y) * 5 / 8));
            side = Math.min(side, Math.min(screen.x, screen.y));
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The viewfinder square in preview-frame coordinates. */
    public Rect getFramingRectInPreview() {
        // This stays null until configure has set the preview size, so buildLuminanceSource must
        // not run before openDriver.
        if (framingRectInPreview == null && cameraResolution != null) {
            Rect rect = new Rect(getFramingRect());
            Point screen = getScreenResolution();
            // Each axis scales by its own ratio; for example, left 240 on a 1080-wide screen
            // becomes 240*1920/1080 = 426 in a 1920-wide preview.
            rect.left = rect.left * cameraResolution.x / screen.x;
            rect.right = rect.right * cameraResolution.x / screen.x;
            rect.top = rect.top * cameraResolution.y / screen.y;
            rect.bottom = rect.bottom * cameraResolution.y / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // The final false leaves the crop unmirrored.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private Point getScreenResolution() {
        if (screenResolution == null) {
            DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                    : Resources.getSystem().getDisplayMetrics();
            screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        }
        return screenResolution;
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Point screen = getScreenResolution();
        // The supported size closest in area to the screen; without a list, the screen size
        // rounded down to multiples of 8.
        Point best = new Point((screen.x >> 3) << 3, (screen.y >> 3) << 3);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // Areas are compared as longs so large sizes can't overflow an int. Among equally
                // close sizes the first wins, since only a strictly smaller difference replaces
                // it. The fallback rounds 1925 down to 1920, while 1080 stays 1080.
                long diff = Math.abs((long) size.width * size.height - (long) screen.x * screen.y);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Point(size.width, size.height);
                }
            }
        }
        parameters.setPreviewSize(best.x, best.y);
        camera.setParameters(parameters);
        cameraResolution = best;
        // The cached preview-coordinate square depends on the preview size, so it is cleared here
        // and scaled again on next use.
        framingRectInPreview = null;
    }
}
