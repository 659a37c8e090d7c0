package com.elvezo.foundation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Files (com.elvezo.util.FileUtil is another name of this).
 */
public class FileUtils {

    /** A stream over the file, null when it cannot be opened. */
    public static InputStream readFile(String path) {
        try {
            // The caller must close the stream.
            return new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The last part of a path or URL, without its query: ".../a/b.mp4?x=1" gives "b.mp4". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // No slash gives the whole string; a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
