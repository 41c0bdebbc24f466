// Stand-in for the Naver lounge SDK's community Content: one piece of a feed post (a photo given
// by path or by Uri); parcelable so a FeedDetail can be.
package com.navercorp.nng.android.sdk.api.entity.community;

import android.os.Parcelable;

public abstract class Content implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
