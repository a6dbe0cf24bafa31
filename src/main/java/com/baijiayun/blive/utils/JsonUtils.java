package com.baijiayun.blive.utils;

import com.google.gson.Gson;

/** The Gson the blive clients share. */
public class JsonUtils {
    public static final Gson gson = new Gson();
}
