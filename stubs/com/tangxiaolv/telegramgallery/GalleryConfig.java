/*
 * Stand-in for com.tangxiaolv.telegramgallery.GalleryConfig of the TelegramGallery picker library
 * (com.library.tangxiaolv:telegramgallery), which no registry here serves. Only the members the
 * app calls; pickPhoto chooses images (true) or videos (false) in PhotoGalleryActivity.
 */
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {
    final int limitPickPhoto;
    final boolean singlePhoto;
    final String hintOfPick;
    final String[] filterMimeTypes;
    final boolean pickPhoto;

    private GalleryConfig(Build build) {
        limitPickPhoto = build.limitPickPhoto;
        singlePhoto = build.singlePhoto;
        hintOfPick = build.hintOfPick;
        filterMimeTypes = build.filterMimeTypes;
        pickPhoto = build.pickPhoto;
    }

    public static class Build {
        private int limitPickPhoto = 9;
        private boolean singlePhoto = false;
        private String hintOfPick;
        private String[] filterMimeTypes = new String[0];
        private boolean pickPhoto = true;

        public Build limitPickPhoto(int limit) {
            limitPickPhoto = limit;
            return this;
        }

        public Build singlePhoto(boolean single) {
            singlePhoto = single;
            return this;
        }

        public Build hintOfPick(String hint) {
            hintOfPick = hint;
            return this;
        }

        /** Mime types left out of the list. */
        public Build filterMimeTypes(String[] mimeTypes) {
            filterMimeTypes = mimeTypes;
            return this;
        }

        public Build pickPhoto(boolean photo) {
            pickPhoto = photo;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
