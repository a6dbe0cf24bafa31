package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the MMKV key-value store (its served package is Android-only native code): the
 * default store over one SharedPreferences file, with the members the code calls.
 */
public class MMKV {
    private static Context appContext;
    private static MMKV defaultStore;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Keeps the application context; call before {@link #defaultMMKV}. Returns the store's name. */
    public static synchronized String initialize(Context context) {
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            defaultStore = null;
        }
        return "mmkv";
    }

    /** The default store; throws when {@link #initialize} has not run. */
    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("MMKV.initialize(context) first");
        }
        if (defaultStore == null) {
            defaultStore = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultStore;
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    /** The string under key, or null. */
    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
