package com.baijiayun.liveuibase.widgets.setting;

/**
 * What the setting navigation asks of its window: open one of the setting pages, or go back to
 * the navigation.
 */
public interface Navigation2OtherFragmentListener {
    void toCamera();

    void toMic();

    void toRoomControl();

    void toCoursewareRelated();

    void toRoomBeauty();

    void toOther();

    void toNavigation();
}
