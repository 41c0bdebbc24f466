/*
 * Package-private string access to named shared preferences, used by PrefReader and PrefWriter.
 * readString returns null, and writeString writes nothing, when the context is null or the file
 * name or key is empty.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;


public abstract class PrefStore {
    static String readString(Context context, String prefName, String key) {
        String prefArg = null;
        if (null != context && !TextUtils.isEmpty(prefName) && !TextUtils.isEmpty(key)) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
            prefArg = prefs.getString(key, null);
        }
        return prefArg;
    }

    static void writeString(Context context, String prefName, String key, String args) {
        if (context != null &&
                !TextUtils.isEmpty(prefName) &&
                !TextUtils.isEmpty(key) &&
                args != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, args);
            // apply updates memory at once and writes to disk in the background.
            editor.apply();
        }
    }


}
