/*
 * Converts between JSON text, Gson trees and objects, always through one shared default Gson.
 */
package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON helpers on one Gson.
 */
public class LPJsonUtils {
    public static final Gson gson = new Gson();

    public static <T> T parseString(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static JsonObject parseJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static <T> T parseJsonObject(JsonElement json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * A String is parsed, so text that is not a JSON object throws; any other value that
     * serializes to a non-object, such as 5 or a list, yields an empty object.
     */
    public static JsonObject toJsonObject(Object object) {
        if (object instanceof JsonObject) return (JsonObject) object;
        if (object instanceof String) return parseJsonObject((String) object);
        JsonElement tree = gson.toJsonTree(object);
        return tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
    }

    public static String toString(Object object) {
        return gson.toJson(object);
    }
}
