/*
 * Fills the main video slot with a switchable item that has no user, identity, audio or video, and
 * shows only a view inflated from the video item layout. Init registers clicks on that view.
 * showOptionDialog builds its entries from the current state: enter or exit full screen, and a
 * max-screen switch. Choosing max screen goes through switchPPTVideoSync, which either switches
 * locally at once or, for a teacher or assistant in a started class with sync on, asks whether to
 * sync the switch to the whole room. Open dialogs stay up until onRemove dismisses them.
 */
package com.baijiayun.liveuibase.speaklist

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

//占位用的item
@Suppress("LeakingThis")
open class PlaceholderItem(
        rootView: ViewGroup,
        routerViewModel: RouterViewModel
) : BaseSwitchItem(routerViewModel), Playable
{
    // Declared before the init block so the lazy delegate is ready when init inflates the layout;
    // throws ClassCastException on first use if rootView's context is not an Activity.
    val context: Activity by lazy {  rootView.context as Activity }
    val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }
    // Kept, like switchDialog, only so onRemove can dismiss it.
    private var optionsDialog: Dialog? = null
    override fun getItemType(): SpeakItemType = SpeakItemType.Presenter
    override fun refreshPlayable() {
    }

    override fun getSwitchableType(): SwitchableType {
        return SwitchableType.MainItem
    }

    override fun refreshPlayable(videoOn: Boolean, audioOn: Boolean) {
    }


    private var switchDialog: Dialog? = null

    private fun getString(@StringRes res: Int): String {
        return context.getString(res)
    }

    override fun showOptionDialog() {
        val options = ArrayList<String>()
        // Example: not in full screen, MainItem type, full switch supported, not LiveEE and
        // switching allowed gives full screen then max screen; in full screen only the exit entry
        // can appear.
        if (supportSwitchFull()) {
            if (isInFullScreen) {
                options += getString(R.string.live_full_screen_exit)
            } else if (this.getSwitchableType() != SwitchableType.SpeakItem) {
                options += getString(R.string.live_full_screen)
            }
        }
        if (!this.routerListener.isLiveEE && !isInFullScreen) {
            if(canSwitchPPTAndMainVideo()) {
                options += getString(R.string.live_max_screen)
            }
        }
        if (!context.isFinishing && options.isNotEmpty()) {
            this.optionsDialog = ThemeMaterialDialogBuilder(context)
                    .items(options)
                    .itemsCallback { dialog, _, _, text ->
                        if (!context.isFinishing && !context.isDestroyed) {
                            // Picks the action by comparing the tapped label with the localized
                            // strings, so the three labels must differ.
                            if (getString(R.string.live_max_screen) == text.toString()) {
                                switchPPTVideoSync()
                            } else if (getString(R.string.live_full_screen) == text.toString()) {
                                this.switchToFullScreen(true)
                            } else if (getString(R.string.live_full_screen_exit) == text.toString()) {
                                this.switchToFullScreen(false)
                            }
                            // Dismissal sits inside the liveness check, so a tap on a finishing
                            // activity leaves the dialog as it is.
                            dialog.dismiss()
                        }
                    }
                    .show()
        }
    }

    private fun showSwitchDialog() {
        // Outside a LiveRoomBaseActivity the max-screen choice does nothing here, since neither
        // switch path runs.
        if (context !is LiveRoomBaseActivity) {
            return
        }
        if (!context.isFinishing && !context.isDestroyed) {
            this.switchDialog = ThemeMaterialDialogBuilder(context)
                    .title(getString(R.string.live_exit_hint_title))
                    .content(getString(R.string.live_pad_sync_video_ppt))
                    .positiveText(R.string.live_pad_switch_sync)
                    .negativeText(R.string.live_pad_switch_local)
                    .negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_dialog_negative_text_color))
                    .onPositive { dialog, which -> switch2MaxScreenSync() }
                    .onNegative { dialog, which -> switch2MaxScreenLocal() }
                    .show()
        }
    }

    override fun switchPPTVideoSync() {
        // If any condition fails, such as sync off, a student role or class not started, the
        // switch stays local only.
        if (!liveRoom.isSyncPPTVideo
                || !(liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant)
                || !liveRoom.isClassStarted) {
            switch2MaxScreenLocal()
        } else {
            showSwitchDialog()
        }
    }

    private fun switch2MaxScreenLocal() {
        super.switchPPTVideoSync()
    }

    private fun switch2MaxScreenSync() {
        // Asks the room to switch too, then does the same local switch as the non-sync path.
        liveRoom.requestPPTVideoSwitch(true)
        switch2MaxScreenLocal()
    }

    fun onRemove() {
        if (optionsDialog?.isShowing == true) {
            optionsDialog?.dismiss()
        }
        if (switchDialog?.isShowing == true) {
            switchDialog?.dismiss()
        }
    }

    var container: ViewGroup

    init {
        container = LayoutInflater.from(context).inflate(R.layout.bjy_base_layout_item_video, rootView, false) as ViewGroup
        registerClickEvent(container)
        status = SwitchableStatus.MainVideo
    }

    // Returns a fresh empty LPUserModel on every call rather than a shared one.
    override fun getUser(): LPUserModel = LPUserModel()

    override fun getView(): ViewGroup = container

    override fun getIdentity(): String = ""

    override fun hasAudio(): Boolean = false

    override fun hasVideo(): Boolean = false

    override fun isAudioStreaming(): Boolean = false

    override fun isVideoStreaming(): Boolean = false

    override fun isPlaceholderItem(): Boolean = true

    override fun isStreaming(): Boolean = false

    override fun stopStreaming() = Unit

    override fun enableClearScreen(): Boolean = true

    override fun notifyAwardChange(count: Int) {
    }
}
