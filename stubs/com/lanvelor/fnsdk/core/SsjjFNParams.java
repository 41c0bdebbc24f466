// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// string key/value parameters of an FN call.
package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNParams {

    private final Map<String, String> mMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public String get(String key) {
        return mMap.get(key);
    }

    /** Adds every key of a JSON object; values are kept as their string form. */
    public void fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mMap.put(key, obj.optString(key));
            }
        } catch (Exception e) {
            LogUtil.e("SsjjFNParams.fromJson: " + e);
        }
    }

    public Map<String, String> map() {
        return mMap;
    }

    public Map<String, Object> mapObj() {
        return new HashMap<String, Object>(mMap);
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
