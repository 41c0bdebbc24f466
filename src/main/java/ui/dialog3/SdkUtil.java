/*
 * Static wrappers over AppHelper for an API level check, a null check and resource id lookup.
 */
package ui.dialog3;

import android.content.Context;

import app.device.AppHelper;

public abstract class SdkUtil {
    public static boolean isApiAtLeast(int level) {
        return AppHelper.getSdkInt() >= level;
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static int getResourceId(Context context, String name, String type) {
        // AppHelper takes type before name, the reverse of this method's order.
        return AppHelper.getResourceIdForApp(context, type, name);
    }
}
