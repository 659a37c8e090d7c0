/*
 * Forwards app log messages and images to a remote NSLogger viewer through NSLoggerClient. All
 * client work goes through ThreadUtils.runOnWorkThread with log_queue, a single-thread executor.
 * enableLogger queues the creation and setup of the shared client. log and both logImage overloads
 * return at once while _client is still null, so anything logged before that setup task has run is
 * dropped. Bitmaps are turned into JPEG bytes on the queue before they are sent.
 */
package com.elvezo.dailystyle.buyer.vendors.nslogger;

import android.content.Context;
import android.graphics.Bitmap;

import com.elvezo.foundation.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NSLogger {

    private NSLoggerClient _client;
    /**
     * Eagerly created singleton; every caller of getInstance shares one client and one queue.
     */
    private static NSLogger _instance = new NSLogger();
    private ExecutorService log_queue = Executors.newSingleThreadExecutor();

    public static NSLogger getInstance() {
        return _instance;
    }

    public void enableLogger(final Context context, final String host) {
        // Falls back to port 50000 when no port is given.
        enableLogger(context, host, 50000);
    }

    public void enableLogger(final Context context, final String host, final int port) {
        ThreadUtils.runOnWorkThread(log_queue, new Runnable() {
            @Override
            public void run() {
                _client = new NSLoggerClient(context);
                _client.setMessageFlushing(true);
                // Flushing is turned on before the host is set, so tasks queued behind this one
                // find the client already configured.
                _client.setRemoteHost(host, port, true);
            }
        });
    }

    public void logImage(final String filename, final byte[] data) {
        if (_client == null) {
            return;
        }
        ThreadUtils.runOnWorkThread(log_queue, new Runnable() {
            @Override
            public void run() {
                // A null array is logged as a text line naming the file instead of being sent as
                // an image.
                if (data == null) {
                    _client.log(String.format("%s bitmap->data == null", filename));
                } else {
                    _client.logImage(filename, 0, null, null, 0, data);
                }
            }
        });
    }

    public void logImage(final String filename, final Bitmap bitmap) {
        if (_client == null) {
            return;
        }
        ThreadUtils.runOnWorkThread(log_queue, new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    _client.log(String.format("%s bitmap == null", filename));
                } else {
                    byte[] data = bitmap2Bytes(bitmap);
                    if (data == null) {
                        _client.log(String.format("%s bitmap->data == null", filename));
                    } else {
                        _client.logImage(filename, 0, null, null, 0, data);
                    }
                }
            }
        });
    }

    public void log(final String message) {
        if (_client == null) {
            return;
        }
        ThreadUtils.runOnWorkThread(log_queue, new Runnable() {
            @Override
            public void run() {
                _client.log(message);
            }
        });
    }

    /**
     * Encodes at JPEG quality 100 into memory; a null bitmap yields null.
     */
    private static byte[] bitmap2Bytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
