// Stand-in for the Naver lounge SDK's FeedDetail: a feed post as the list of its contents,
// parcelable with them.
package com.navercorp.nng.android.sdk.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeedDetail implements Parcelable {
    public static final Creator<FeedDetail> CREATOR = new Creator<FeedDetail>() {
        @Override
        public FeedDetail createFromParcel(Parcel in) {
            List<FeedContent> contents = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                contents.add(new FeedContent(in.readParcelable(Content.class.getClassLoader())));
            }
            return new FeedDetail(contents);
        }

        @Override
        public FeedDetail[] newArray(int size) {
            return new FeedDetail[size];
        }
    };

    private final List<FeedContent> contents;

    public FeedDetail(List<FeedContent> contents) {
        this.contents = contents;
    }

    public List<FeedContent> getContents() {
        return contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contents.size());
        for (FeedContent c : contents) {
            dest.writeParcelable(c.getContent(), flags);
        }
    }
}
