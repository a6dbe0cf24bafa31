/*
 * Acts as a factory function that returns a new hands-up list fragment on every call.
 */
package com.baijiayun.live.ui.pptpanel

import com.baijiayun.liveuibase.handsuplist.HandsUpListFragment

object HandsUpListFragmentProvider : () -> HandsUpListFragment {
    override fun invoke(): HandsUpListFragment {
        return HandsUpListFragment.newInstance()
    }
}
