package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for React Native's ViewManager (react-android is not served: it needs native
 * libraries). Does the UI manager's part for one view: creates it under its tag, applies props to
 * the {@link ReactProp} setters (null gives the setter's default) and passes commands on.
 */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /** Creates the view with the tag as its id and hooks up its events. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Applies the props as JS sends them (numbers as Double), then ends the update. */
    public void updateProperties(T view, Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            Method setter = setter(prop.getKey());
            ReactProp spec = setter.getAnnotation(ReactProp.class);
            Object value = prop.getValue();
            Class<?> type = setter.getParameterTypes()[1];
            if (type == boolean.class) {
                value = value == null ? spec.defaultBoolean() : value;
            } else if (type == int.class) {
                value = value == null ? spec.defaultInt() : ((Number) value).intValue();
            }
            try {
                setter.invoke(this, view, value);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("prop " + prop.getKey(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        onAfterUpdateTransaction(view);
    }

    private Method setter(String name) {
        for (Method method : getClass().getMethods()) {
            ReactProp spec = method.getAnnotation(ReactProp.class);
            if (spec != null && spec.name().equals(name) && method.getParameterCount() == 2) {
                return method;
            }
        }
        throw new IllegalArgumentException(getName() + " has no prop " + name);
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
