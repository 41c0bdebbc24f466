// Stand-in for the Kakao link SDK's feed template (a message with a title, description, image and
// one button whose link opens a web page or, as "kakao scheme://host", the sending app).
package com.kakao.link;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedTemplate {
    private final String title, description, imageUrl, link, buttonTitle;

    public FeedTemplate(String title, String description, String imageUrl, String link, String buttonTitle) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.link = link;
        this.buttonTitle = buttonTitle;
    }

    String toJson() {
        try {
            return new JSONObject()
                    .put("object_type", "feed")
                    .put("title", title)
                    .put("description", description)
                    .put("image_url", imageUrl)
                    .put("link", link)
                    .put("button_title", buttonTitle)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
