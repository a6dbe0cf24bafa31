package com.baijiayun.livecore.models;

/**
 * A key and its value, as a room broadcast carries them.
 */
public class LPKVModel {
    public String key;
    public Object value;

    public LPKVModel() {
    }

    public LPKVModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
