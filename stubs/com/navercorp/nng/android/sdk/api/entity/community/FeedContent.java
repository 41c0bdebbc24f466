// Stand-in for the Naver lounge SDK's FeedContent: a slot of a feed post holding one Content.
package com.navercorp.nng.android.sdk.api.entity.community;

public class FeedContent {
    private Content content;

    public FeedContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
