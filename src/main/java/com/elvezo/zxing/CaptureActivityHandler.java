package com.elvezo.zxing;

import android.os.Handler;
import android.os.Message;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.ui_qrcode.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan loop of MipcaActivityCapture on the main thread: asks the camera for a frame,
 * lets the decode thread read it, hands a decoded result to the activity and asks for the next
 * frame after a failed one.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {PREVIEW, SUCCESS, DONE}

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its check and ask
        // for the first frame.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus again after each completed focus while the scan goes on.
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            // Nothing readable in this frame: decode the next one.
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * State goes to DONE first, so an auto_focus message that arrives later asks for no further
     * focus.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // This waits at most 500 ms for the decode thread. If it has not ended by then,
            // scanning still stops, because nothing asks it for another frame.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // The decode thread may have posted a result before it quit. Dropping those results keeps
        // handleDecode and another frame request from running after the scan has ended.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // This runs only after a success or at the start. In PREVIEW a frame and a focus request
        // are already out, and a second pair would double the loop.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }
}
