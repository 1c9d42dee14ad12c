// Stand-in for React Native's ReadableArray: an array from JavaScript, held as a plain Java list.
package com.facebook.react.bridge;

import java.util.List;

public class ReadableArray {
    final List<Object> mList;

    public ReadableArray(List<Object> list) {
        mList = list;
    }

    public int size() {
        return mList.size();
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) mList.get(index);
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
