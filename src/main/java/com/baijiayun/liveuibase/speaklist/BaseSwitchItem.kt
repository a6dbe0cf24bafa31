package com.baijiayun.liveuibase.speaklist

import android.view.View
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * Base of the items the room screen moves between places. It keeps where the item is shown
 * ([status], [isInFullScreen]) and tells the router view model when the user moves it; a tap on
 * the item's view opens its menu ([showOptionDialog]).
 */
abstract class BaseSwitchItem(val routerListener: RouterViewModel) : Switchable {

    var status: SwitchableStatus = SwitchableStatus.SpeakList

    var isInFullScreen = false
        private set

    /** The item's menu. */
    abstract fun showOptionDialog()

    /** True: the item may go full screen. */
    open fun supportSwitchFull() = true

    /** The item in the main video place may swap places with the PPT, when there is one. */
    open fun canSwitchPPTAndMainVideo() =
            status == SwitchableStatus.MainVideo && routerListener.pptViewData.value != null

    override fun switchToFullScreen(isFullScreen: Boolean) {
        isInFullScreen = isFullScreen
        routerListener.switch2FullScreen.value = if (isFullScreen) this else null
    }

    /** Swaps the item with the PPT on this screen. */
    open fun switchPPTVideoSync() {
        status = SwitchableStatus.MaxScreen
        routerListener.switch2MaxScreen.value = this
    }

    protected fun registerClickEvent(view: View) {
        view.setOnClickListener { showOptionDialog() }
    }
}
