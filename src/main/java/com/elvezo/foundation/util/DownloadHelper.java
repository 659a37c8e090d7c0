package com.elvezo.foundation.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.elvezo.dailystyle.buyer.app.AppContext;

import java.io.UnsupportedEncodingException;

/**
 * Hands a file to the system download manager, into the public downloads folder.
 */
public class DownloadHelper {

    /** The download manager's id of the download. */
    public static Long download(String url) throws UnsupportedEncodingException {
        Context context = AppContext.getInstance();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays up after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under the URL's last path part without its query.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileUtils.getFileName(url));
        // Returns at once; the download runs in the system service.
        return manager.enqueue(request);
    }
}
