package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat

/** Room control page: whether students may raise their hands; only teachers and assistants change it. */
class SettingRoomControlFragment : BaseSettingFragment() {

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_room_control

    override fun init(savedInstanceState: Bundle?) {
        val liveRoom = presenter.liveRoom
        `$`.id(R.id.bjy_base_setting_forbid_raise_hand_switch).check(liveRoom.forbidRaiseHandStatus)
                .enable(isTeacherOrAssistant())
                .setOnCheckedChangeListener { _, checkedId ->
                    liveRoom.requestForbidRaiseHand(checkedId == MultiSwitchCompat.CHECKED_ON)
                }
    }

    override fun dispose() {
    }
}
