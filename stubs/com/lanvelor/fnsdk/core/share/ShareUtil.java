// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// icon of a share target: the app's drawable "fnsdk_share_<target>", or null when it has none.
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareUtil {
    public static Bitmap getShareIcon(Activity activity, String to) {
        if (activity == null) {
            return null;
        }
        int id = activity.getResources().getIdentifier("fnsdk_share_" + to, "drawable", activity.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(activity.getResources(), id);
    }
}
