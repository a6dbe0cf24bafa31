package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

/**
 * A room message handed on as its JSON.
 */
public class LPJsonModel {
    public JsonObject data;
}
