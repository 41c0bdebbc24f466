// Stand-in for the Facebook SDK's SharePhotoContent: images to share; each needs a bitmap.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public String validate() {
        if (photos.isEmpty()) {
            return "photo content has no photo";
        }
        for (SharePhoto p : photos) {
            // Requires a bitmap, where the SDK also accepts a photo that has an image URL.
            if (p == null || p.bitmap == null) {
                return "photo has no bitmap";
            }
        }
        return null;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos.clear();
            if (photos != null) {
                this.photos.addAll(photos);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
