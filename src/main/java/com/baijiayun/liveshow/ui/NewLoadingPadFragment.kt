/*
 * A function object that gets a fresh LoadingPadFragment from its newInstance factory on each
 * call.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.loading.LoadingPadFragment

object NewLoadingPadFragment : () -> LoadingPadFragment {
    override fun invoke(): LoadingPadFragment = LoadingPadFragment.newInstance()
}
