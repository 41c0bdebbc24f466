// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's custom-event log; keeps the extra data and logs events with it to logcat.
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNLog2Manager {

    private static final FNLog2Manager INSTANCE = new FNLog2Manager();

    private final Map<String, String> mExtData = new LinkedHashMap<String, String>();

    public static FNLog2Manager getInstance() {
        return INSTANCE;
    }

    public synchronized void putExtData(String key, String value) {
        mExtData.put(key, value);
    }

    public synchronized void logCustomEventAdv(String event, SsjjFNParams params) {
        LogUtil.i("log2 " + event + ": " + (params != null ? params.map() : "{}") + " ext=" + mExtData);
    }
}
