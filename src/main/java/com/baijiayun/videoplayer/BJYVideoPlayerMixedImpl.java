package com.baijiayun.videoplayer;

import android.content.Context;

/**
 * The mixed-playback player: plays along with other apps' sound; it takes no audio focus, so
 * another app's playing does not pause it.
 */
public class BJYVideoPlayerMixedImpl extends BJYVideoPlayerImpl {

    public BJYVideoPlayerMixedImpl(Context context) {
        super(context);
    }

    @Override
    protected boolean takesAudioFocus() {
        return false;
    }
}
