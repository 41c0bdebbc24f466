/*
 * Package-private access to string values in private-mode SharedPreferences files: PrefsReader
 * reads through it and PrefsWriter writes through it. Both methods do nothing when the context is
 * null or the file name or key is empty.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.helper.StringUtils;

public abstract class PrefsStore {

    static String read(Context context, String name, String key) {
        if (context != null && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(key)) {
            // SharedPreferences.getString throws ClassCastException when the key holds a
            // non-string value, and PrefsReader catches it.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
        } else {
            return null;
        }
    }

    static void write(Context context, String name, String key, String value) {
        if (context == null || StringUtils.isEmpty(name) || StringUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk asynchronously, reporting no
        // failure.
        edit.apply();
    }

}
