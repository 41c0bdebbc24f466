// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the share entry: loads the share plug-ins by class name, inits them and hands a share to the
// plug-in that supports the target.
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FNShare {

    private static final String[] PLUGINS = {"com.lanvelor.fnsdk.share.facebook.FNShareImpl"};

    private static final FNShare INSTANCE = new FNShare();

    private final List<FNShareApi> mApis = new ArrayList<FNShareApi>();

    public static FNShare getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        if (mApis.isEmpty()) {
            for (String cls : PLUGINS) {
                try {
                    mApis.add((FNShareApi) Class.forName(cls).getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    LogUtil.e("share plug-in " + cls + " not loaded: " + e);
                }
            }
        }
        for (FNShareApi api : mApis) {
            api.init(activity);
        }
    }

    public void share(Activity activity, String to, FNShareItem item, FNShareListener listener) {
        for (FNShareApi api : mApis) {
            if (api.isSurport(to) && api.checkShare(to)) {
                api.share(activity, to, item, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onFail(item, "no share plug-in for " + to);
        }
    }
}
