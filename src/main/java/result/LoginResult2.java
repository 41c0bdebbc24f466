package result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values a login screen or request hands to its ResultCallback2, by name.
 */
public class LoginResult2 {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List getList(String key) {
        Object value = values.get(key);
        return value instanceof List ? (List) value : null;
    }

    /**
     * Drops the values once the receiver has read them.
     */
    public void finish() {
        values.clear();
    }
}
