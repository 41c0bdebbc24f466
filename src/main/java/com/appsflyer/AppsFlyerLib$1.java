/*
 * Merges incoming attribution entries into a map shared with AppsFlyerLib, then passes it to
 * AppsFlyerLib.access$3500 under "deeplinkAttribution" as JSON and to access$5200. The context is
 * held weakly, so saving is skipped once it is cleared. On failure, the current map is saved and
 * the static listener ˏॱ receives the error string.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.c {
    private AppsFlyerLib ˎ;
    private Map ˋ;
    private WeakReference ॱ;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map attributionMap, WeakReference contextRef) {
        this.ˎ = appsFlyerLib;
        this.ˋ = attributionMap;
        this.ॱ = contextRef;
    }

    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive
    private void ˋ(Map<String, String> map) {
        if (this.ॱ.get() != null) {
            String jsonObject = new JSONObject(map).toString();
            AppsFlyerLib.access$3500((Context) this.ॱ.get(), "deeplinkAttribution", jsonObject);
        }
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        for (String str : map.keySet()) {
            // A key already in the map is overwritten by the incoming value, and the caller's own
            // map is changed too.
            this.ˋ.put(str, map.get(str));
        }
        ˋ(this.ˋ);
        AppsFlyerLib.access$5200(this.ˋ);
    }

    @Override
    public final void ˎ(String str) {
        // With no listener set, a failure neither saves the map nor reports anything.
        if (AppsFlyerLib.ˏॱ != null) {
            ˋ(this.ˋ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(str);
        }
    }
}
