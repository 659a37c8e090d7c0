package com.elvezo.dailystyle.buyer.vendors.choose;

import java.util.ArrayList;

public class PictureCommFunction {


    /**
     * Groups pictures by their parent directory name, keeping their input order and the order each
     * folder is first seen.
     */
    public static ArrayList<PictureFileListData> getPictureFileLists(ArrayList<PictureData.PictureInfo> pictures) {
        ArrayList<PictureFileListData> pfs = new ArrayList<PictureFileListData>();

        for (int i = 0; i < pictures.size(); i++) {
            String path = pictures.get(i).getPhotoUrl();
            String fname = getFileName(path);
            int index = getPictureFileListIndex(pfs, fname);
            if (index == -1) {
                PictureFileListData pf = new PictureFileListData();
                pf.setFileName(fname);
                // The stored path is the first picture's full path, minus a "/mnt/sdcard" prefix.
                pf.setPath(pictures.get(i).getPhotoUrl().replace("/mnt/sdcard", ""));
                pf.pictureInfos.add(pictures.get(i));
                pfs.add(pf);
            } else {
                pfs.get(index).pictureInfos.add(pictures.get(i));
            }

        }
        return pfs;

    }

    /**
     * Returns the first list whose name matches, or -1; the check is a linear scan.
     */
    public static int getPictureFileListIndex(ArrayList<PictureFileListData> pictureFileLists, String fname) {
        int returnindex = -1;

        for (int i = 0; i < pictureFileLists.size(); i++) {
            if (pictureFileLists.get(i).getFileName().equals(fname)) {
                returnindex = i;
                break;
            }
        }
        return returnindex;
    }


    /**
     * Returns the second-to-last segment of the path, e.g. "/a/DCIM/x.jpg" gives "DCIM"; a path
     * with no "/" gives "".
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
