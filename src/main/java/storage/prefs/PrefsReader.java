/*
 * Reads one string preference through PrefsStore and falls back to the caller's default value.
 */
package storage.prefs;

import android.content.Context;

public abstract class PrefsReader {

    public static String getStringOrDefault(Context context, String name, String key, String defaultValue) {
        String res = defaultValue;

        try {

            String read = PrefsStore.read(context, name, key);
            // A null result means the key is absent or PrefsStore rejected the arguments.
            if (read != null) {
                res = read;
            }

        } catch (ClassCastException e) {
            // ignore
        }

        return res;
    }
}
