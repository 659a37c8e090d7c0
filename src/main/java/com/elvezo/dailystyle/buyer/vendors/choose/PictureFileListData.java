/*
 * Holds one album: its display name, a path and its pictures. Name and path start as "" and their
 * getters return "未知" if they are set to null.
 */
package com.elvezo.dailystyle.buyer.vendors.choose;

import java.util.ArrayList;

import org.droidparts.model.Model;

public class PictureFileListData extends Model {

    private static final long serialVersionUID = -1366794279347410982L;
    private String fileName = "";
    private String path = "";
    /**
     * Filled directly by callers such as PictureCommFunction and ChoosePhotoActivity.
     */
    public ArrayList<PictureData.PictureInfo> pictureInfos = new ArrayList<PictureData.PictureInfo>();

    public String getFileName() {
        return fileName == null ? "未知" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path == null ? "未知" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }


}
