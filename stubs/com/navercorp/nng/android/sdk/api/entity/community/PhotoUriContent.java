// Stand-in for the Naver lounge SDK's PhotoUriContent: a photo of a feed post, given by Uri.
package com.navercorp.nng.android.sdk.api.entity.community;

import android.net.Uri;
import android.os.Parcel;

public class PhotoUriContent extends Content {
    public static final Creator<PhotoUriContent> CREATOR = new Creator<PhotoUriContent>() {
        @Override
        public PhotoUriContent createFromParcel(Parcel in) {
            return new PhotoUriContent(in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public PhotoUriContent[] newArray(int size) {
            return new PhotoUriContent[size];
        }
    };

    private final Uri uri;

    public PhotoUriContent(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }
}
