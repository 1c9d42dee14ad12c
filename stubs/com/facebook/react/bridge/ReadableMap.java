// Stand-in for React Native's ReadableMap: a map from JavaScript, held as a plain Java map.
// Numbers from JavaScript are doubles; a missing key reads as null, or throws for a number.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableMap {
    final Map<String, Object> mMap;

    public ReadableMap(Map<String, Object> map) {
        mMap = map;
    }

    ReadableMap() {
        this(new LinkedHashMap<>());
    }

    public boolean hasKey(String name) {
        return mMap.containsKey(name);
    }

    public String getString(String name) {
        return (String) mMap.get(name);
    }

    public int getInt(String name) {
        return ((Number) mMap.get(name)).intValue();
    }

    public double getDouble(String name) {
        return ((Number) mMap.get(name)).doubleValue();
    }

    public boolean getBoolean(String name) {
        return (Boolean) mMap.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) mMap.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) mMap.get(name);
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
