package com.baijiayun.liveuibase.speaklist;

/** Where a switchable belongs: the main video place, the PPT place or the speaker list. */
public enum SwitchableType {
    MainItem, PPT, SpeakItem
}
