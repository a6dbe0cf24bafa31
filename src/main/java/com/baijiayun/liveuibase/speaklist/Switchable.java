package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/**
 * Something the room screen moves between its video places (main video, speaker list, full
 * screen): it has a view, an identity and a kind.
 */
public interface Switchable {

    View getView();

    /** The user id or key this item stands for; empty for a placeholder. */
    String getIdentity();

    SwitchableType getSwitchableType();

    /** True for the item that fills the main video place while no video does. */
    boolean isPlaceholderItem();

    /** Puts the item into full screen, or takes it out. */
    void switchToFullScreen(boolean isFullScreen);
}
