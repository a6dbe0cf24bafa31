package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;

/**
 * A video window's "more" menu: the window and the point (in the menu container) it opens at.
 */
public class VideoMenuControlModel {
    private final VideoWindow videoWindow;
    public int currX;
    public int currY;

    public VideoMenuControlModel(VideoWindow videoWindow, int currX, int currY) {
        this.videoWindow = videoWindow;
        this.currX = currX;
        this.currY = currY;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }
}
