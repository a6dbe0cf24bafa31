package com.facebook.react.bridge;

/** Stand-in for React Native's NativeModule (react-android is not served). */
public interface NativeModule {
    String getName();
}
