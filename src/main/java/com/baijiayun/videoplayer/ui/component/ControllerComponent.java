package com.baijiayun.videoplayer.ui.component;

import android.view.View;

/** A part of the player's controls (play button, progress bar…) that a ComponentContainer shows. */
public interface ControllerComponent {
    View getView();
}
