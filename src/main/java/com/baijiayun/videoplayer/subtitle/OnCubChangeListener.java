package com.baijiayun.videoplayer.subtitle;

/** Hears the subtitle cue that is shown now (empty text when none). */
public interface OnCubChangeListener {
    void onCubChange(String text);
}
