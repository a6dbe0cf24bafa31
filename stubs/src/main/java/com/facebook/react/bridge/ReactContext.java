package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for React Native's ReactContext (react-android is not served: it needs native
 * libraries). Without a JS runtime, the host registers what plays each JS module
 * ({@link #setJSModule}, the stand-in's own member) and {@link #getJSModule} hands it out.
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        T module = type.cast(jsModules.get(type));
        if (module == null) {
            throw new IllegalStateException("no JS module " + type.getSimpleName());
        }
        return module;
    }
}
