package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.RouterViewModel

/**
 * Every call builds a new RouterViewModel.
 */
object LiveShowActivityEnterRoom1 : () -> RouterViewModel {
    override fun invoke(): RouterViewModel = RouterViewModel()
}
