/*
 * Groups pictures into albums by the name of their parent folder. getPictureFileLists walks the
 * pictures in order, takes each folder name from getFileName and uses getPictureFileListIndex, a
 * linear search by name, to add the picture to an existing album or start a new one. Albums keep
 * the order in which their folders first appear.
 */
package com.elvezo.dailystyle.buyer.vendors.choose;

import java.util.ArrayList;

public class PictureCommFunction {


    public static ArrayList<PictureFileListData> getPictureFileLists(ArrayList<PictureData.PictureInfo> pictures) {
        ArrayList<PictureFileListData> fileLists = new ArrayList<PictureFileListData>();

        for (int i = 0; i < pictures.size(); i++) {
            String path = pictures.get(i).getPhotoUrl();
            String folderName = getFileName(path);
            // Albums are matched by folder name only, so folders with the same name in different
            // places share one album.
            int index = getPictureFileListIndex(fileLists, folderName);
            if (index == -1) {
                PictureFileListData fileList = new PictureFileListData();
                fileList.setFileName(folderName);
                // The album path is its first picture's path without "/mnt/sdcard", e.g.
                // "/mnt/sdcard/DCIM/a.jpg" gives "/DCIM/a.jpg".
                fileList.setPath(pictures.get(i).getPhotoUrl().replace("/mnt/sdcard", ""));
                fileList.pictureInfos.add(pictures.get(i));
                fileLists.add(fileList);
            } else {
                fileLists.get(index).pictureInfos.add(pictures.get(i));
            }

        }
        return fileLists;

    }

    /**
     * Returns the first album whose name equals folderName, or -1 when none does.
     */
    public static int getPictureFileListIndex(ArrayList<PictureFileListData> pictureFileLists, String folderName) {
        int returnindex = -1;

        for (int i = 0; i < pictureFileLists.size(); i++) {
            if (pictureFileLists.get(i).getFileName().equals(folderName)) {
                returnindex = i;
                break;
            }
        }
        return returnindex;
    }


    /**
     * Returns the second-to-last path segment, e.g. "a/b/c.jpg" gives "b"; "c.jpg" and "/c.jpg"
     * both give "", so such pictures share one album.
     */
    public static String getFileName(String path) {
        String[] paths = path.split("/");

        String returnpath = "";
        if (paths.length >= 2) {
            returnpath = paths[paths.length - 2];
        }

        return returnpath;

    }
}
