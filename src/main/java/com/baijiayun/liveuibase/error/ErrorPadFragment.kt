package com.baijiayun.liveuibase.error

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment

/** The room's error page (`fragment_pad_error`): its buttons leave the room or try again. */
class ErrorPadFragment : BasePadFragment() {

    override fun getLayoutId() = R.layout.fragment_pad_error

    /** Leaves the room: closes its activity. */
    fun onBack() {
        activity?.finish()
    }

    /** Tries again: the room activity is made anew, and so enters the room again. */
    fun retry() {
        activity?.recreate()
    }
}
