/*
 * Handles a pick in the CDN switch dialog: it switches the mixed stream to the chosen CDN index
 * and toasts success or failure.
 */
package com.baijiayun.live.ui.pptpanel

import com.baijiayun.live.ui.R
import com.baijiayun.liveuibase.widgets.dialog.CDNSwitchDialog

class CDNSwitchItemClickListener(private val owner: PPTFragment) : CDNSwitchDialog.ItemClickListener {
    override fun onClick(index: Int) {

        val success = owner.routerViewModel.liveRoom.player.switchCDNOfMixStream(index)

        owner.showToastMessage(owner.getString(if (success) R.string.bjy_live_cdn_switch_success else R.string.bjy_live_cdn_switch_fail))
    }
}
