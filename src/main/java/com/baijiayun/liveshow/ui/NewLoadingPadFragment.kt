package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.loading.LoadingPadFragment

/**
 * Each call gets a fresh fragment, as LoadingPadFragment.Companion.newInstance() makes it (Kotlin
 * reads Java's `Companion` as the nested class, not the static field, so it can't call that one).
 */
object NewLoadingPadFragment : () -> LoadingPadFragment {
    override fun invoke(): LoadingPadFragment = LoadingPadFragment()
}
