package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** What the video service tells of a video (or what a download model holds of it). */
public class BJYVideoInfo {
    @SerializedName("video_id")
    public long videoId;
    public String title;
    /** Seconds. */
    public int duration;
    public List<Definition> definitions = new ArrayList<>();
    @SerializedName("horse_lamp")
    public LPHorseLamp horseLamp;
    @SerializedName("marquee_disabled")
    public boolean marqueeDisabled;
    /** Seconds after the start at which the video's own watermark marquee begins. */
    @SerializedName("marquee_duration")
    public int marqueeDuration;
    /** Seconds between two runs of the marquee. */
    @SerializedName("marquee_interval")
    public int marqueeInterval;
    @SerializedName("prevent_screen_capture")
    public boolean preventScreenCapture;

    /** One definition of the video and where it is played from. */
    public static class Definition {
        public String type;
        public String url;
        public long size;

        public VideoDefinition getDefinition() {
            return VideoDefinition.fromType(type);
        }
    }

    /** The definitions the service offers, in its order (unknown keys left out). */
    public List<VideoDefinition> getSupportedDefinitions() {
        List<VideoDefinition> list = new ArrayList<>();
        for (Definition d : definitions) {
            if (d.getDefinition() != null) {
                list.add(d.getDefinition());
            }
        }
        return list;
    }

    /** The address of that definition, or null if the video has none. */
    public String getUrl(VideoDefinition definition) {
        for (Definition d : definitions) {
            if (d.getDefinition() == definition) {
                return d.url;
            }
        }
        return null;
    }
}
