package com.baijiayun.liveuibase.speaklist;

/** Where a switchable is shown now. */
public enum SwitchableStatus {
    /** In the speaker list. */
    SpeakList,
    /** In the main video place. */
    MainVideo,
    /** Swapped with the PPT into the big place. */
    MaxScreen
}
