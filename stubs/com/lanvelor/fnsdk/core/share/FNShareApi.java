// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the interface of a share plug-in (FNShareImpl), loaded by FNShare.
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

public interface FNShareApi {
    boolean isSurport(String to);

    Bitmap getIcon(String to);

    String getName(String to);

    void init(Activity activity);

    void release(Activity activity);

    void share(Activity activity, String to, FNShareItem item, FNShareListener listener);

    boolean checkShare(String to);

    List<String> getSurportList();
}
