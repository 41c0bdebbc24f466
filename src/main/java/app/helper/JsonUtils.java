/*
 * Reads optional JSONObject values. The default or null comes back unless the object is non-null
 * and has the key, which must be non-blank and is trimmed.
 */
package app.helper;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonUtils
{
    /**
     * 根据对象optInt,不存在该键时返回默认值
     */
    public static int optIntOrDefault(JSONObject json, String key, int defaultValue) {
        // Presence and the value both use the trimmed key.
        return hasKey(json, key ) ? json.optInt(key.trim()) : defaultValue;
    }

    /**
     * 根据对象optString,不存在该键时返回默认值
     */
    public static String optStringOrDefault(JSONObject json, String key, String defaultValue) {
        // A key that is present but holds another type does not fall back to defaultValue;
        // optString returns that value's text form.
        return hasKey(json, key ) ? json.optString(key.trim()) : defaultValue;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return hasKey(json, key) ? json.optJSONObject(key.trim()) : null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return hasKey(json, key) ? json.optJSONArray(key.trim()) : null;
    }

    private static boolean hasKey(JSONObject json,String key){
        // A null object or a blank key counts as absent, and the object is not consulted.
        return json == null || StringUtils.isBlank(key) ? false : json.has(key.trim());
    }
}
