package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat

/** Microphone page: the microphone on or off. */
class SettingMicFragment : BaseSettingFragment() {

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_mic

    override fun init(savedInstanceState: Bundle?) {
        val recorder = presenter.liveRoom.recorder
        `$`.id(R.id.bjy_base_setting_mic_switch).check(presenter.isAudioAttached)
                .setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == MultiSwitchCompat.CHECKED_ON) recorder.attachAudio() else recorder.detachAudio()
                }
    }

    override fun dispose() {
    }
}
