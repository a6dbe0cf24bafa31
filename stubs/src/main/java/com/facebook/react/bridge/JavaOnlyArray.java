package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

/** Stand-in for React Native's JavaOnlyArray (react-android is not served): an array as JS sends it. */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> values;

    private JavaOnlyArray(Object... values) {
        this.values = Arrays.asList(values);
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(values);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
