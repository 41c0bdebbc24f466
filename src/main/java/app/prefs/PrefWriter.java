/*
 * Typed writes that all go through one synchronized writeValue, which stores text via
 * PrefStore.writeString. Booleans and longs are converted to text first. Calls with a null
 * context, empty file name or key, or null value are dropped, and any store exception is ignored.
 */
package app.prefs;

import android.content.Context;
import android.text.TextUtils;

public abstract class PrefWriter {

    public static void putString(Context context, String prefName, String key, String args) {
        writeValue(context, prefName, key, args);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean args) {
        // Stored as "true" or "false", which PrefReader.getBoolean reads back.
        writeValue(context, prefName, key, String.valueOf(args));
    }

    public static void putLong(Context context, String prefName, String key, long args) {
        writeValue(context, prefName, key, String.valueOf(args));
    }

    /**
     * Synchronized on the class, so concurrent writes through this class run one at a time.
     */
    private static synchronized void writeValue(Context context, String prefName, String key, String value) {
        if (context != null &&
                !TextUtils.isEmpty(prefName) &&
                !TextUtils.isEmpty(key) &&
                value != null) {
            try {
                PrefStore.writeString(context, prefName, key, value);
            } catch (Exception e) {
            }

        }
    }

}
