/*
 * Turns toolbox taps into values posted on the PPT fragment's router view model, whose observers
 * open each tool. Clickability is reported from the fragment's checkClassStart.
 */
package com.baijiayun.live.ui.pptpanel

import com.baijiayun.live.ui.R
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.liveuibase.toolbox.ToolboxWindow

class ToolboxClickListener(private val owner: PPTFragment) : ToolboxWindow.OnClickListener {
    override fun isClickable(): Boolean {
        return owner.checkClassStart()
    }

    override fun onScreenShareClick() {

        // A null broadcast status counts as not broadcasting, so screen sharing is requested.
        if (owner.routerViewModel.broadcastStatus.value == true) {
            owner.showToastMessage(owner.getString(R.string.bjy_live_broadcast_operate_tip))
        } else {
            owner.routerViewModel.startScreenShare.value = Unit
        }
    }

    override fun onBrowserClick() {
    }

    override fun onRollCallClick() {
        // Roll call is opened with the pair -1 and null, and the answerer and timer are given
        // newly built empty models.
        owner.routerViewModel.showRollCall.value = -1 to null
    }

    override fun onAnswererClick() {
        owner.routerViewModel.answerStart.value = LPAnswerModel()
    }

    override fun onResponderClick() {
        owner.routerViewModel.showResponder.value = true
    }

    override fun onTimerClick() {
        owner.routerViewModel.showTimer.value = true to LPBJTimerModel()
    }

    override fun onSmallBlackboardClick() {
    }

    override fun onRedPacketClick() {
        owner.routerViewModel.redPacketPublish.value = Unit
    }
}
