/*
 * Typed reads over string-only preference storage: each getter fetches raw text through
 * PrefStore.readString and converts it. The caller's default is returned when the value is absent,
 * stored under a non-string type, or, for longs, not a valid number. It pairs with PrefWriter,
 * which stores booleans and longs as text.
 */
package app.prefs;

import android.content.Context;

public abstract class PrefReader {


    public static String getString(Context context, String prefName, String key, String defaultValue) {
        try {
            String value = PrefStore.readString(context, prefName, key);
            if (value != null) {
                return value;
            }
        } catch (ClassCastException e) {
            // stored under another type, fall back to the default
        }
        return defaultValue;
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
        try {
            String value = PrefStore.readString(context, prefName, key);
            if (value != null) {
                // Only "true" or "1" give true; any other stored text gives false, not the
                // default.
                return "true".equals(value) || "1".equals(value);
            }
        } catch (ClassCastException e) {
            // stored under another type, fall back to the default
        }
        return defaultValue;
    }

    public static long getLong(Context context, String prefName, String key, long defaultValue) {
        try {
            String value = PrefStore.readString(context, prefName, key);
            // Out-of-range or non-numeric text, such as "abc", falls back to the default.
            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (NumberFormatException | ClassCastException e) {
            return defaultValue;
        }
    }


}
