package com.facebook.react.bridge;

/** Stand-in for React Native's JavaScriptModule (react-android is not served): marks a JS-side interface. */
public interface JavaScriptModule {
}
