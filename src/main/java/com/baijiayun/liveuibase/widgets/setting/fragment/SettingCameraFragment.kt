package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat

/**
 * Camera page: the camera on or off (locked while an assist camera replaces it) and high
 * definition (720p, where the camera offers it) or standard (480p).
 */
class SettingCameraFragment : BaseSettingFragment() {

    override fun getLayoutId(): Int = R.layout.bjy_base_layout_setting_camera

    override fun init(savedInstanceState: Bundle?) {
        val recorder = presenter.liveRoom.recorder
        `$`.id(R.id.bjy_base_setting_camera_switch).check(presenter.isVideoAttached).enable(!presenter.isReplaceCamera)
                .setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == MultiSwitchCompat.CHECKED_ON) recorder.attachVideo() else recorder.detachVideo()
                }
        `$`.id(R.id.bjy_base_setting_definition_switch)
                .check(presenter.videoDefinition == LPConstants.LPResolutionType._720)
                .enable(presenter.maxVideoDefinition >= LPConstants.LPResolutionType._720)
                .setOnCheckedChangeListener { _, checkedId ->
                    presenter.setCaptureVideoDefinition(if (checkedId == MultiSwitchCompat.CHECKED_ON)
                        LPConstants.LPResolutionType._720 else LPConstants.LPResolutionType.HIGH)
                }
    }

    override fun dispose() {
    }
}
