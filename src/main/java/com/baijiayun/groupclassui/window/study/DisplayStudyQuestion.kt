package com.baijiayun.groupclassui.window.study

/** What the study room's question area shows; sent on EventKey.DisplayStudyQuestion. */
enum class DisplayStudyQuestion {
    Question_Record_Open
}
