/*
 * Decodes camera preview frames on its own looper thread and reports each outcome to the
 * CaptureActivityHandler. The constructor fixes the reader hints before the thread starts. run
 * then builds one MultiFormatReader and a Handler bound to this thread, and opens a latch that
 * getHandler waits on. Each R.id.decode message runs decode on one frame, and R.id.quit ends the
 * looper and with it the thread.
 */
package com.elvezo.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvezo.dailystyle.buyer.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames off the main thread; results go back to the
 * CaptureActivityHandler as decode_succeeded (with the Result) or decode_failed.
 */
final class DecodeThread extends Thread {

    /**
     * Main-thread handler that gets exactly one message per decoded frame.
     */
    private final CaptureActivityHandler captureHandler;
    /**
     * Filled only in the constructor and applied to the reader once in run.
     */
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
    /**
     * Counted down once, after handler is assigned, so callers of getHandler wait until the thread
     * is ready.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    /**
     * Assigned on this thread in run and handed to other threads through the latch.
     */
    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats,
                 String characterSet) {
        this.captureHandler = captureHandler;
        // Without a format list, QR codes and the common product and industrial codes are read.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.CODE_128);
        }
        // The hint holds the Vector itself, either the caller's or the default one built above.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Without a character set the hint is left out.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Waits until run has built the handler; an interrupt ends the wait without
            // rethrowing.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist before the Handler below, which binds to the current thread's
        // looper.
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        // Hints are set once, so decodeWithState can reuse them for every frame.
        reader.setHints(hints);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    // arg1 and arg2 are read as the frame's width and height, obj as its raw
                    // bytes.
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    // Quitting lets Looper.loop return, so run and the thread end.
                    Looper.myLooper().quit();
                }
            }
        };
        // Only after this can getHandler return.
        handlerInitLatch.countDown();
        // Blocks here, handling messages in order, until quit.
        Looper.loop();
    }

    /**
     * Builds a luminance source from the frame through CameraManager, binarizes it and runs the
     * reader; success or failure, exactly one message goes back.
     */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // not found in this frame
        } catch (RuntimeException re) {
            // a frame smaller than the viewfinder
        } finally {
            // Runs after every attempt, so no reader state carries over to the next frame.
            reader.reset();
        }
        if (result != null) {
            // The Result travels as the message's obj; the failure message below carries nothing.
            Message.obtain(captureHandler, R.id.decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
