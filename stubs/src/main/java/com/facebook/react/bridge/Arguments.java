package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's Arguments (react-android is not served): makes the maps sent to JS. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap() {
            private final HashMap<String, Object> map = new HashMap<>();

            @Override
            public void putInt(String key, int value) {
                map.put(key, value);
            }

            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(map);
            }

            @Override
            public String toString() {
                return map.toString();
            }
        };
    }
}
