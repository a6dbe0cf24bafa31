package com.baijiayun.videoplayer.bean;

/** An online video to play: its id and the credentials the video service asks for. */
public class VideoItem {
    public long videoId;
    public String sign;
    public String token;

    public VideoItem(long videoId, String sign, String token) {
        this.videoId = videoId;
        this.sign = sign;
        this.token = token;
    }
}
