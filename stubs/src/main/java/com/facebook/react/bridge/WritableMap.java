package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's WritableMap (react-android is not served): a map sent to JS. */
public interface WritableMap {
    void putInt(String key, int value);

    /** The entries, as ReadableMap.toHashMap gives them. */
    HashMap<String, Object> toHashMap();
}
