package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.View
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat

/**
 * Other page: music mode (where the room's engine offers it) and the handwriting board connected
 * (where the room allows one).
 */
class SettingOtherFragment : BaseSettingFragment() {

    private var musicModeChangeListener: MusicModeChangeListener? = null

    fun setMusicModeChangeListener(musicModeChangeListener: MusicModeChangeListener) {
        this.musicModeChangeListener = musicModeChangeListener
    }

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_other

    override fun init(savedInstanceState: Bundle?) {
        val musicVisibility = if (enableMusicMode()) View.VISIBLE else View.GONE
        `$`.id(R.id.bjy_base_setting_music_mode_text).visibility(musicVisibility)
        `$`.id(R.id.bjy_base_setting_music_mode_switch).visibility(musicVisibility).check(presenter.isMusicModeOn)
                .setOnCheckedChangeListener { _, checkedId ->
                    val isOn = checkedId == MultiSwitchCompat.CHECKED_ON
                    presenter.changeMusicMode(isOn)
                    musicModeChangeListener?.onMusicModeChanged(isOn)
                }
        val device = presenter.connectedDevice
        `$`.id(R.id.bjy_base_setting_handwriting_board_text)
                .visibility(if (partnerConfig.liveEnableUseHandWritingBoard) View.VISIBLE else View.GONE)
                .text(getString(R.string.bjy_base_setting_handwriting_board,
                        device?.name ?: getString(R.string.bjy_base_setting_handwriting_board_none)))
    }

    override fun dispose() {
    }

    /** Hears music mode turned on or off on this page. */
    interface MusicModeChangeListener {
        fun onMusicModeChanged(isOn: Boolean)
    }
}
