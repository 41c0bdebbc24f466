// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps every
// logged event in memory (tests read them); nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Read by tests: every logged event as (name, parameters), in order. */
    public final List<Map.Entry<String, Bundle>> loggedEvents =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Bundle>>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new AbstractMap.SimpleEntry<String, Bundle>(name,
                params == null ? null : new Bundle(params)));
    }
}
