package com.baijiayun.liveuibase.utils

import android.content.res.Resources

/** This many dp in pixels, by the screen's density (no context needed). */
fun Float.getDp(): Float = this * Resources.getSystem().displayMetrics.density

/** The room's roll call state, kept across the roll call window's openings. */
var rollCallStatus: com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus =
    com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus.None

/** A teacher or assistant may call the roll. */
fun enableRollCall(liveRoom: com.baijiayun.livecore.context.LiveRoom): Boolean = liveRoom.isTeacherOrAssistant

private var responderRecord: List<com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel> = ArrayList()

/** The answer racer's rounds so far, oldest first. */
fun getResponderRecord(): List<com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel> = responderRecord

fun setResponderRecord(record: List<com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel>) {
    responderRecord = record
}
