// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

import java.util.HashMap;
import java.util.Map;

public class PropertyBag extends HashMap<Object, Object> implements IClone {
    private static final long serialVersionUID = 1L;

    public PropertyBag() {
    }

    public PropertyBag(Map<?, ?> map) {
        super(map);
    }

    // Absent keys read as false; Strings are parsed, numbers other than 0 count as true.
    public boolean getBooleanValue(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return Boolean.valueOf((String) value).booleanValue();
        }
        return false;
    }

    public String getStringValue(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public void putIntValue(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    public Object clone(boolean deep) {
        PropertyBag copy = new PropertyBag();
        for (Map.Entry<Object, Object> entry : entrySet()) {
            Object value = entry.getValue();
            if (deep && value instanceof IClone) {
                value = ((IClone) value).clone(true);
            }
            copy.put(entry.getKey(), value);
        }
        return copy;
    }
}
