/*
 * Fetches one URL into saveDir under the name FileUtil.getFileName gives, copying it through an 8
 * KB buffer and posting progress and the result to the handler. On success, max is set to the byte
 * count just before the final what 0 message. On any failure the partial file is deleted and what
 * 1 is sent.
 */
package com.elvezo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder (file name from the URL). It reports to the handler: what 0
 * with arg1 = bytes so far while loading and arg1 = max (the whole length) when done; what 1 when
 * it failed.
 */
public class DownloadTask implements Runnable {

    private final Context context;
    private final String url;
    private final File saveDir;
    private final Handler handler;
    /** The length of the file, known once the server answers. */
    public int max = -1;

    public DownloadTask(Context context, String url, File saveDir, Handler handler) {
        this.context = context;
        this.url = url;
        this.saveDir = saveDir;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        File target = new File(saveDir, FileUtil.getFileName(url));
        try {
            saveDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 is turned into an exception, so the catch below deletes
            // the target and reports failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            int done = 0;
            int lastReported = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress goes out about every tenth of the length and never at the full
                    // length, which only the final message reports. For example, for 100000 bytes,
                    // it is sent once done passes 10000, 20000 and so on. With no known length
                    // (-1), no progress is sent.
                    if (length > 0 && done - lastReported >= length / 10 && done < length) {
                        lastReported = done;
                        handler.sendMessage(handler.obtainMessage(0, done, 0));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Falling short of a known length counts as a failure.
            if (length > 0 && done != length) {
                throw new IOException("incomplete: " + done + " of " + length);
            }
            max = done;
            handler.sendMessage(handler.obtainMessage(0, done, 0));
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            handler.sendMessage(handler.obtainMessage(1));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
