package com.baijiayun.livecore.models.animppt;

import com.google.gson.JsonObject;

/** A message to or from a page's JS bridge: its name and its data. */
public class LPAnimPPTBaseModel {
    public String name;
    public JsonObject data;
}
