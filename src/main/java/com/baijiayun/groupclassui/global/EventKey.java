/*
 * Names the channels over which the room's windows, layers and menus talk without holding each
 * other: a sender calls onNext on a key's subject, and any subscriber of that key reacts.
 */
package com.baijiayun.groupclassui.global;

/**
 * The keys of the room's event streams; {@link IRouter#getSubjectByKey} gives one subject per key.
 */
public enum EventKey {
    /**
     * Adding a constant needs no change in Router, which makes the subject for any key the first
     * time it is asked for.
     */
    AddWebpage, Answerer, ChatInput, CheckSyncPreviewDoc, CloseBrowserDialog, ClosePPTWindow, CoursewareManageEnable,
    DisplayStudyQuestion, DisplayWindowAllDissolve, GroupDissolveAllEnable, GroupManageLayout,
    HideVideoMenu, LaserLayerFullScreen, OpenBrowserWindow, PPTTabLayer, PPTWindowBringToFront,
    PPTWindowBringToFrontLocal, ReminderBlackboardPage, ReminderErrorMessage, ReminderMessage,
    RemoveFullScreenWindow, RepositionVideoMenu, RepositionWebpage, Responder, RollCall, SetFullScreenWindowOff,
    SetFullScreenWindowOn, SmallBlackboard, StudyRankDialog, StudyRankList, StudyRoomSwitch, Timer
}
