// Stands in for Tencent's MMKV (Android-only native code): the called members over SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/** A key-value store kept in the app's "mmkv" shared preferences. */
public class MMKV {
    private static Context appContext;
    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Call once before {@link #defaultMMKV}; returns the store's folder name. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return "mmkv";
    }

    /** The default store; {@link #initialize} must have run. */
    public static MMKV defaultMMKV() {
        if (appContext == null) throw new IllegalStateException("call MMKV.initialize first");
        return new MMKV(appContext.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
