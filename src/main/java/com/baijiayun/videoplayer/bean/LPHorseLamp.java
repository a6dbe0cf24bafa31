package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

/** The moving watermark (horse lamp) the player view runs over a video. */
public class LPHorseLamp {
    public String value;
    public String color;
    @SerializedName("font_size")
    public int fontSize;
    public float opacity;
}
