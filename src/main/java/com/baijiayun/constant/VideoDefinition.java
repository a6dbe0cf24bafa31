package com.baijiayun.constant;

/** The definitions a video can have, each with the key the video service names it by. */
public enum VideoDefinition {
    Std("low"), High("high"), SuperHD("superHD"), _720P("720p"), _1080P("1080p"), Audio("audio");

    private final String type;

    VideoDefinition(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The definition with this service key, or null. */
    public static VideoDefinition fromType(String type) {
        for (VideoDefinition definition : values()) {
            if (definition.type.equals(type)) {
                return definition;
            }
        }
        return null;
    }
}
