package com.elvezo.dailystyle.buyer.vendors.nslogger;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Sends log lines to a remote log viewer over TCP (one line per message; images as a Base64 line).
 * While the viewer cannot be reached, lines go to logcat only.
 */
public class NSLoggerClient {

    private final String appName;
    private String host;
    private int port;
    private boolean flushEachMessage;
    /**
     * Socket and writer open together on the first send after a close, and close() clears both.
     */
    private Socket socket;
    private PrintWriter writer;

    public NSLoggerClient(Context context) {
        appName = context.getPackageName();
    }

    public void setMessageFlushing(boolean flush) {
        flushEachMessage = flush;
    }

    /** Where the viewer listens; useSSL is not supported and is ignored. */
    public void setRemoteHost(String host, int port, boolean useSSL) {
        // Closing the old connection makes the next line connect to the new host.
        this.host = host;
        this.port = port;
        close();
    }

    /**
     * Synchronized, so lines from several threads do not interleave and only one connection is
     * opened.
     */
    public synchronized void log(String message) {
        Log.d("NSLogger", message);
        send(appName + " " + message);
    }

    public synchronized void logImage(String filename, int lineNumber, String function, String tag, int level, byte[] data) {
        // Images go only to the viewer, not to logcat. NO_WRAP keeps the Base64 on one line. Line
        // number, function, tag and level are not sent.
        send(appName + " image " + filename + " " + Base64.encodeToString(data, Base64.NO_WRAP));
    }

    private void send(String line) {
        // With no host set, lines reach logcat only.
        if (host == null) {
            return;
        }
        try {
            if (writer == null) {
                // Connects on the calling thread and blocks until it succeeds or fails.
                socket = new Socket(host, port);
                OutputStream out = socket.getOutputStream();
                // No auto-flush: unless setMessageFlushing(true) is set, lines wait in the buffer.
                writer = new PrintWriter(out, false);
            }
            writer.println(line);
            if (flushEachMessage) {
                writer.flush();
            }
            // PrintWriter never throws on write; checkError flushes and reports a failure. The
            // line is then lost and the next send reconnects.
            if (writer.checkError()) {
                close();
            }
        } catch (IOException e) {
            close();
        }
    }

    private void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already gone
            }
            socket = null;
        }
    }
}
