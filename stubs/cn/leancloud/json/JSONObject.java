// Stand-in for the JSON object of the game-services SDK (the maker's): a map of values read by key.
package cn.leancloud.json;

import java.util.HashMap;
import java.util.Map;

public class JSONObject {
    private final Map<String, Object> values = new HashMap<>();

    public JSONObject put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** The value as a string, null when the key is absent. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
