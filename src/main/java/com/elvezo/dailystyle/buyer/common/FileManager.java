package com.elvezo.dailystyle.buyer.common;

import android.content.Context;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.helper.FileHelper;

import java.io.File;

/**
 * The app's own picture folders, under its external files folder (the internal one when no
 * external storage is mounted). Every folder path ends with "/" and exists once returned.
 */
public class FileManager {

    public static final FileManager manager = new FileManager();

    private String dir(String name) {
        Context context = AppContext.getInstance();
        // Null when external storage is unavailable; the internal folder is used then, so the path
        // can differ between calls.
        File root = context.getExternalFilesDir(null);
        if (root == null)
            root = context.getFilesDir();
        String path = root.getAbsolutePath() + "/" + name + "/";
        // Made on every call, so a folder deleted meanwhile comes back.
        FileHelper.mkdir(path);
        return path;
    }

    /** photos taken or cropped for the user's head image */
    public String cameraDir() {
        return dir("camera");
    }

    /** compressed copies of pictures before they are handed on */
    public String tempImageDir() {
        return dir("temp");
    }
}
