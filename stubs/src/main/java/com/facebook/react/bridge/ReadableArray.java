package com.facebook.react.bridge;

/** Stand-in for React Native's ReadableArray (react-android is not served): an array from JS. */
public interface ReadableArray {
    int size();

    boolean getBoolean(int index);
}
