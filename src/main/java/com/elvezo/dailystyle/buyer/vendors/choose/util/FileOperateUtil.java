package com.elvezo.dailystyle.buyer.vendors.choose.util;

import android.content.Context;

import com.elvezo.dailystyle.buyer.common.helper.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera screen's folders: under a root folder, the photos taken (TYPE_IMAGE) and their
 * smaller copies (TYPE_THUMBNAIL) under the same file names.
 */
public class FileOperateUtil {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_THUMBNAIL = 2;

    /**
     * Indexed by the TYPE constants: TYPE_IMAGE gives "Image", TYPE_THUMBNAIL "Thumbnail".
     */
    private static final String[] FOLDERS = {"", "Image", "Thumbnail"};

    /** The folder of that type under rootPath, created when missing; ends with "/". */
    public static String getFolderPath(Context context, int type, String rootPath) {
        // App-specific external storage, or internal storage when external storage is unavailable
        // and this returns null.
        File base = context.getExternalFilesDir(null);
        if (base == null)
            base = context.getFilesDir();
        // For rootPath "camera" and TYPE_IMAGE: <base>/camera/Image/.
        String path = base.getAbsolutePath() + "/" + rootPath + "/" + FOLDERS[type] + "/";
        FileHelper.mkdir(path);
        return path;
    }

    /** The files in folder whose names end with extension, oldest name first; never null. */
    public static List<File> listFiles(String folder, String extension) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            // Files sort by path, so this is name order. With CameraContainer's millisecond names,
            // that is time order.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(extension))
                    result.add(file);
            }
        }
        return result;
    }

    /** Deletes a thumbnail and the photo of the same name in the image folder beside it. */
    public static void deleteThumbFile(String thumbPath, Context context) {
        File thumb = new File(thumbPath);
        // The path must be <root>/Thumbnail/<name>; its grandparent is the root.
        File root = thumb.getParentFile().getParentFile();
        // Delete results are ignored, so a missing photo or thumbnail is no error.
        new File(new File(root, FOLDERS[TYPE_IMAGE]), thumb.getName()).delete();
        thumb.delete();
    }
}
