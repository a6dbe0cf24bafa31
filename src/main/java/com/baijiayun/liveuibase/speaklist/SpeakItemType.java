package com.baijiayun.liveuibase.speaklist;

/** The kind of a speaker's item. */
public enum SpeakItemType {
    /** The presenter's place. */
    Presenter
}
