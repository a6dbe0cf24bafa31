package com.baijiayun.liveuibase.utils

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus

/** This many dp in pixels, by the screen's density (no context needed). */
fun Float.getDp(): Float = this * Resources.getSystem().displayMetrics.density

/** The room's roll call state, kept across the roll call window's openings. */
var rollCallStatus: RollCallStatus = RollCallStatus.None

/** A teacher or assistant may call the roll. */
fun enableRollCall(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant

private var responderRecord: List<ResponderRecordModel> = ArrayList()

/** The answer racer's rounds so far, oldest first. */
fun getResponderRecord(): List<ResponderRecordModel> = responderRecord

fun setResponderRecord(record: List<ResponderRecordModel>) {
    responderRecord = record
}

/** The view's parent when it is a view group, else null. */
fun View.getParentViewGroup(): ViewGroup? = parent as? ViewGroup

/** Takes the switchable's view out of the place it is shown in. */
fun removeSwitchableFromParent(switchable: Switchable) {
    switchable.view.getParentViewGroup()?.removeView(switchable.view)
}

/** True for an 11-digit mobile number: 1, then 3 to 9, then nine digits. */
fun String.isMobileNumber(): Boolean = Regex("1[3-9]\\d{9}").matches(this)
