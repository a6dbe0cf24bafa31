package com.baijiayun.liveuibase.widgets.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.baijiayun.liveuibase.widgets.setting.Navigation2OtherFragmentListener
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseComplexWindow
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingBeautyFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingMicFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingNavigationFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingOtherFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingPPTFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingRoomControlFragment

class SettingWindow(context: Context, fragmentManager: FragmentManager) : BaseComplexWindow(context, fragmentManager), Navigation2OtherFragmentListener {

    private val roomId: String
        get() =  mRouterViewModel.getLiveRoom().roomId.toString()

    private var lastFragment: Fragment? = null
    private lateinit var settingNavigationFragment: SettingNavigationFragment
    private lateinit var settingCameraFragment: SettingCameraFragment
    private lateinit var settingMicFragment: SettingMicFragment
    private lateinit var settingRoomControlFragment: SettingRoomControlFragment
    private lateinit var settingPPTFragment: SettingPPTFragment
    private lateinit var settingBeautyFragment: SettingBeautyFragment
    private lateinit var settingOtherFragment: SettingOtherFragment
    private lateinit var clipboardManager: ClipboardManager

    private fun initFragment(){
        settingNavigationFragment = SettingNavigationFragment(this)
        settingNavigationFragment.setRouterViewModel(mRouterViewModel)

        settingCameraFragment = SettingCameraFragment()
        settingCameraFragment.setRouterViewModel(mRouterViewModel)

        settingMicFragment = SettingMicFragment()
        settingMicFragment.setRouterViewModel(mRouterViewModel)

        settingRoomControlFragment = SettingRoomControlFragment()
        settingRoomControlFragment.setRouterViewModel(mRouterViewModel)
        
        settingPPTFragment = SettingPPTFragment()
        settingPPTFragment.setRouterViewModel(mRouterViewModel)

        settingBeautyFragment = SettingBeautyFragment()
        settingBeautyFragment.setRouterViewModel(mRouterViewModel)

        settingOtherFragment = SettingOtherFragment()
        settingOtherFragment.setRouterViewModel(mRouterViewModel)
    }

    override fun getDefaultWindowTitle(): String = getString(R.string.bjy_base_setting_title)

    override fun setExitListener() {
        `$`.id(R.id.iv_complex_window_exit).clicked { routerListener.onDismissSetting() }
    }

    override fun initView() {
        initFragment()
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        showNavigationFragment()
        val tvRoomId = `$`.id(R.id.bjy_base_setting_room_id_textview).view() as TextView
        tvRoomId.text = context.resources.getString(R.string.bjy_base_setting_class_id, roomId)
        `$`.id(R.id.bjy_base_setting_copy_room_id).clicked {
            val clipData = ClipData.newPlainText("roomId", roomId)
            clipboardManager.setPrimaryClip(clipData)
            showToastMessage(context.resources.getString(R.string.bjy_base_setting_copy_class_id))
        }
    }

    override fun onCreateContainerView(context: Context?) {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.uibase_setting_fragment, complexContainer)
        if (isPortrait) view.background =  ThemeDataUtil.getBiggerHalfCornerWindowBg(context) // 竖屏加圆角背景
        allowTouch = false
    }

    override fun setBackListener() {
        `$`.id(R.id.iv_complex_window_back).clicked {
            toNavigation()
        }
    }

    override fun removeFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val transaction = mFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
    }

    override fun showFragment(fragment: Fragment?) {
        val transaction = mFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_setting_container, fragment!!).commit()
    }

    override fun toCamera() {
        showContainer(settingCameraFragment, R.string.bjy_base_setting_type_camera)
    }

    override fun toCoursewareRelated() {
        showContainer(settingPPTFragment, R.string.bjy_base_setting_type_courseware_related)
    }

    override fun toMic() {
        showContainer(settingMicFragment, R.string.bjy_base_setting_type_mic)
    }

    override fun toNavigation() {
        if (isPortrait) showNavigationFragment()
        setBackBtnVisibility(View.GONE)
        setTitle(R.string.bjy_base_setting_title)
        removeFragment(lastFragment)
    }

    override fun toOther() {
        showContainer(settingOtherFragment, R.string.bjy_base_setting_type_other)
    }

    override fun toRoomBeauty() {
        showContainer(settingBeautyFragment, R.string.bjy_base_setting_type_room_beauty)
    }

    override fun toRoomControl() {
        showContainer(settingRoomControlFragment, R.string.bjy_base_setting_type_room_control)
    }

    fun setMusicModeChangeListener(musicModeChangeListener: SettingOtherFragment.MusicModeChangeListener){
        settingOtherFragment.setMusicModeChangeListener(musicModeChangeListener)
    }

    private fun showNavigationFragment(){
        val transaction  = mFragmentManager.beginTransaction()
        if(isPortrait) transaction.replace(R.id.fl_setting_container, settingNavigationFragment).commit()
        else transaction.replace(R.id.fl_navigation_container, settingNavigationFragment).commit()
    }

    /**
     * 显示容器，竖屏时隐藏导航
     */
    private fun showContainer(lastFragment:Fragment,titleRes:Int){
        if(isPortrait) `$`.id(R.id.bjy_base_setting_type_container).visibility(View.GONE)
        `$`.id(R.id.bjy_base_setting_container).visibility(View.VISIBLE)
        showFragment(lastFragment)
        setBackBtnVisibility(View.VISIBLE)
        setTitle(titleRes)
        this.lastFragment = lastFragment
    }

    override fun isShowBackBtn(): Boolean = false

    override fun isShowRefreshBtn(): Boolean = false

}
