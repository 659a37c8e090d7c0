package com.elvezo.dailystyle.buyer.vendors.choose;

import java.io.Serializable;
import java.util.ArrayList;

import org.droidparts.model.Model;

/**
 * All pictures read from the media store; each PictureInfo is one picture, Serializable so a
 * selection list can travel in an Intent.
 */
public class PictureData extends Model {

    private static final long serialVersionUID = 1L;
    /**
     * Never null; starts empty.
     */
    public ArrayList<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();

    /**
     * Static, so serializing a PictureInfo does not pull in an enclosing PictureData.
     */
    public static class PictureInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        /** media store id of the picture, -1 when it has none */
        public long id = -1;
        private String photoUrl;
        private String photoName;
        private String description;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
