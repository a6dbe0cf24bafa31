package com.baijiayun.videoplayer.player;

import com.baijiayun.constant.VideoDefinition;

/** What a PlayerBase plays: a video's address (URL or local file) in one definition. */
public class VideoSource {
    public final long videoId;
    public final VideoDefinition definition;
    public final String url;

    public VideoSource(long videoId, VideoDefinition definition, String url) {
        this.videoId = videoId;
        this.definition = definition;
        this.url = url;
    }
}
