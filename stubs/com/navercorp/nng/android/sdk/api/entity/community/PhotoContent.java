// Stand-in for the Naver lounge SDK's PhotoContent: a photo of a feed post, given by file path.
package com.navercorp.nng.android.sdk.api.entity.community;

import android.os.Parcel;

public class PhotoContent extends Content {
    public static final Creator<PhotoContent> CREATOR = new Creator<PhotoContent>() {
        @Override
        public PhotoContent createFromParcel(Parcel in) {
            return new PhotoContent(in.readString());
        }

        @Override
        public PhotoContent[] newArray(int size) {
            return new PhotoContent[size];
        }
    };

    private final String path;

    public PhotoContent(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
