package app.web;

import android.content.Context;
import android.webkit.WebSettings;

public abstract class WebConfigurator {
    /**
     * Storage, cache and encoding for SDK pages. With secure, file URLs get no cross access and
     * https pages load no http content; otherwise mixed content is allowed.
     */
    public static void configureWebSettings(Context context, WebSettings settings, boolean secure) {
        if (settings == null) {
            return;
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccessFromFileURLs(!secure);
        settings.setAllowUniversalAccessFromFileURLs(!secure);
        settings.setMixedContentMode(secure ? WebSettings.MIXED_CONTENT_NEVER_ALLOW : WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
