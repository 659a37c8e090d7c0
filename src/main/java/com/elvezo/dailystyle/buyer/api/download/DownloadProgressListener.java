package com.elvezo.dailystyle.buyer.api.download;

/**
 * Listener. Gets the current downloaded size
 *
 */
public interface DownloadProgressListener {
    /**
     * size is the amount downloaded so far.
     */
    public void onDownloadSize(int size);
}
