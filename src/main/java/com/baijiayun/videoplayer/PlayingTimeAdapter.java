/*
 * A PlayerBase subclass that hands its constructor arguments straight to the superclass and gives
 * onPlayingTime an empty body, which subclasses may override.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.player.VideoSource;

public class PlayingTimeAdapter extends PlayerBase {

    public PlayingTimeAdapter(VideoSource videoSource, int whatPlayer, String TAG) {
        super(videoSource, whatPlayer, TAG);
    }

    // playing time updates are ignored here
    @Override
    public void onPlayingTime(long time) {
    }

}
