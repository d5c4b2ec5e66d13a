package com.milefen.gaming.toolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's conf map. A null map reads as empty. JSON numbers arrive as doubles, so getInt
 * takes any number.
 */
public class CommonConfig {
    private final Map<String, Object> values;

    public CommonConfig(Map<String, Object> values) {
        this.values = values == null ? new HashMap<String, Object>() : values;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public Map<String, Object> getAll() {
        return values;
    }
}
