// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer): keeps the dev key, settings,
// customer user id and every logged event in memory (tests read them); nothing is sent anywhere.
// start() reports the install as organic to the conversion listener, on the main thread.
// (src/main/java/com/appsflyer/AppsFlyerLib$1.java is a piece of the real library and stays out of
// the build; this class has no anonymous classes so that its name stays free.)
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Read by tests: every logged event as (name, values), in order. */
    public final List<Map.Entry<String, Map<String, Object>>> loggedEvents =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, Object>>>());
    public volatile String devKey;
    public volatile String customerUserId;
    public volatile int minTimeBetweenSessions;
    private AppsFlyerConversionListener conversionListener;
    private final String uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener l = conversionListener;
        if (l != null) {
            final Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            new Handler(Looper.getMainLooper()).post(() -> l.onConversionDataSuccess(data));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        loggedEvents.add(new AbstractMap.SimpleEntry<String, Map<String, Object>>(eventName,
                values == null ? null : new HashMap<>(values)));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
