/*
 * A function object that builds a new RouterViewModel each time it is called.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.base.RouterViewModel

object NewRouterViewModel : () -> RouterViewModel {
    override fun invoke(): RouterViewModel = RouterViewModel()
}
