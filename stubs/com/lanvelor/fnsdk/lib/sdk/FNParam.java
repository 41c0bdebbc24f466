// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// string parameters of FNSDK.invoke.
package com.lanvelor.fnsdk.lib.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNParam {

    final Map<String, String> mMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public String get(String key) {
        return mMap.get(key);
    }
}
