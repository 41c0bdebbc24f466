/*
 * Public entry point for storing string preferences: put forwards to a helper that checks its
 * arguments and discards any exception thrown by PrefsStore.write.
 */
package storage.prefs;

import android.content.Context;

import app.helper.StringUtils;

public abstract class PrefsWriter {

    /**
     * Static synchronized, so calls from concurrent threads run one at a time on the class lock.
     */
    private static synchronized void putSafely(Context context, String name, String key, String value) {
        if (context == null || StringUtils.isEmpty(name) || StringUtils.isEmpty(key) || value == null) {
            return;
        }

        try {
            PrefsStore.write(context, name, key, value);
        } catch (Exception e) {

        }
    }

    public static void put(Context context, String name, String key, String value) {
        putSafely(context, name, key, value);
    }

}
