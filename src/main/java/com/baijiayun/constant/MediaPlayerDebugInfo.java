package com.baijiayun.constant;

/** A snapshot of what the player is playing, for a debug panel. */
public class MediaPlayerDebugInfo {
    public int whatPlayer;
    public String url;
    public VideoDefinition definition;
    public String status;
    public int position;
    public int duration;
    public int bufferPercentage;
    public float playRate;

    @Override
    public String toString() {
        return "player " + whatPlayer + " " + status + " " + definition + " " + position + "/" + duration
                + " ms, buffered " + bufferPercentage + "%, rate " + playRate + ", " + url;
    }
}
