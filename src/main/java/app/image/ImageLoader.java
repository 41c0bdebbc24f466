/*
 * Fetches images over HTTP on a shared pool, decodes them, caches them in memory by URL and posts
 * the result to the main thread. Each view's tag holds the URL it last asked for, which lets a
 * late result for a reused view be dropped.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the main thread, keeping recent ones in memory.
 */
public class ImageLoader {

    /**
     * Pool and cache are static, so every ImageLoader shares them and at most two fetches run at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Overriding sizeOf makes the limit 4 MiB of bitmap bytes, not an entry count; one 1000x1000
     * ARGB_8888 bitmap (4,000,000 bytes) nearly fills it.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the image at url in view, or the fallback drawable if it cannot be fetched or decoded.
     * A view reused for another url meanwhile is left alone.
     */
    public void load(Context context, final ImageView view, final String url, final Drawable fallback) {
        // The tag is set before the cache check so an older pending fetch for this view sees the
        // change and stays off it.
        view.setTag(url);
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    // Only decoded bitmaps are cached, so a failed URL is fetched again on its
                    // next load.
                    CACHE.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            view.setImageDrawable(fallback);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200, other 2xx codes included, counts as a failure and leads to the
            // fallback.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which also leads to the
                // fallback.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
