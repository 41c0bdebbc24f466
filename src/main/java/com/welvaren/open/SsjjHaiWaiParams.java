/*
 * A serializable bag of named parameters held in two insertion-ordered maps, one for strings and
 * one for arbitrary objects. add/get work on the string map and addObj/getObj on the object map;
 * the two key spaces are separate, so one key can hold different values in each. Typed getters
 * return fixed defaults for empty keys, missing entries or values of the wrong type. clone and the
 * copy constructor copy entries into a new instance, and the values themselves are shared. parse
 * builds a new instance from a JSON object and leaves this one unchanged. toString lists subclass
 * public fields and both maps.
 */
package com.welvaren.open;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjHaiWaiParams implements Serializable {
    private static final long serialVersionUID = -8250064034030716366L;
    /**
     * LinkedHashMap keeps insertion order, so keys() and toString list entries in the order they
     * were first added. Putting an existing key again keeps its original position.
     */
    private final Map<String, String> mStrParams = new LinkedHashMap<String, String>();
    private final Map<String, Object> mObjParams = new LinkedHashMap<String, Object>();

    public SsjjHaiWaiParams() {
    }


    /**
     * Builds a fresh base-class instance and copies both maps into it, so subclass fields are not
     * carried over, and mutable objects in mObjParams are shared by both copies.
     */
    @Override
    public SsjjHaiWaiParams clone(){
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.cloneMapFrom(this);
        return params;
    }

    public SsjjHaiWaiParams(SsjjHaiWaiParams params) {
        mStrParams.putAll(params.mStrParams);
        mObjParams.putAll(params.mObjParams);
    }

    /**
     * getFields returns public fields, including inherited and static ones. A field whose read
     * throws is skipped, and a null value prints as "null"; for example, a public int level = 3
     * gives "level = 3\n".
     */
    private String fieldToStr() {
        StringBuilder sb = new StringBuilder(1024);
        Field[] fields = getClass().getFields();
        if (fields != null) {
            String value;
            for (Field field : fields) {
                value = null;
                try {
                    value = "" + field.get(this);
                } catch (Exception e) {
                }
                if (value != null) {
                    sb.append(field.getName()).append(" = ").append(value).append("\n");
                }
            }
        }

        return sb.toString();
    }

    /**
     * null gives "null" and an empty map gives "[]"; otherwise there is one "key = value" line per
     * entry, in map order.
     */
    private String mapToStr(Map<String, ?> map) {
        if (map == null) {
            return "null";
        } else if (map.size() == 0) {
            return "[]";
        }
        Set<String> set = map.keySet();
        StringBuilder sb = new StringBuilder(1024);
        for (String k : set) {
            sb.append(k).append(" = ").append(map.get(k) + "").append("\n");
        }
        return sb.toString();
    }

    public void add(String key, String value) {
        mStrParams.put(key, value);
    }

    public void addObj(String key, Object value) {
        mObjParams.put(key, value);
    }

    public void clear() {
        mStrParams.clear();
        mObjParams.clear();
    }

    protected void cloneMapFrom(SsjjHaiWaiParams sdkParams) {
        mStrParams.putAll(sdkParams.mStrParams);
        mObjParams.putAll(sdkParams.mObjParams);
    }

    public String get(String key) {
        return mStrParams.get(key);
    }


    /**
     * Reads only the object map, so a value added with add("k", "true") still gives false.
     */
    public boolean getBooleanParam(String key) {
        boolean defaultVal = false;
        if (!TextUtils.isEmpty(key)) {
            Object object = getObj(key);
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        }
        return defaultVal;
    }

    /**
     * -1 is the default, so a stored -1 looks the same as a missing key. A value stored as another
     * number type, such as 5L, also gives -1.
     */
    public int getIntParam(String key) {
        int defaultVal = -1;
        if (!TextUtils.isEmpty(key)) {

            Object object = getObj(key);
            if (object instanceof Integer) {
                return (Integer) object;
            }
        }
        return defaultVal;
    }

    public Object getObj(String key) {
        return mObjParams.get(key);
    }

    /**
     * Reads only the string map and returns "" for an empty key or a missing value.
     */
    public String getStringParam(String key) {
        String defaultVal = "";
        if (!TextUtils.isEmpty(key)) {
            String value = get(key);
            if (value != null) {
                return value;
            }
        }
        return defaultVal;
    }

    /**
     * Returns a new list, so changing it does not affect the stored keys.
     */
    public List<String> keys() {
        List<String> list = new ArrayList<String>();
        list.addAll(mStrParams.keySet());
        return list;
    }

    public List<String> objKeys() {
        List<String> list = new ArrayList<String>();
        list.addAll(mObjParams.keySet());
        return list;
    }


    /**
     * The result does not depend on this instance. getString turns numbers, booleans and nested
     * objects into text, so {"a":1,"b":true} gives "1" and "true". A JSONException is printed, and
     * the entries read so far are returned.
     */
    public SsjjHaiWaiParams parse(String json) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.add(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns the live map, so changes made through it go straight into these params.
     */
    public Map<String, Object> toObjMap() {
        return mObjParams;
    }

    public Map<String, String> toStrMap() {
        return mStrParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("=== ").append(getClass().getSimpleName()).append(" ===");
        // The field dump runs only for subclasses, since this class declares no public fields.
        // Empty maps are left out.
        if (getClass() != SsjjHaiWaiParams.class) {
            sb.append("\n").append(fieldToStr());
        }
        if (mStrParams.size() > 0) {
            sb.append("\n").append(mapToStr(mStrParams));
        }
        if (mObjParams.size() > 0) {
            sb.append("\n").append(mapToStr(mObjParams));
        }

        return sb.toString();
    }
}
