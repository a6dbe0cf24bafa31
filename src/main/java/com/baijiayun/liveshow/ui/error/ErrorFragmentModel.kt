package com.baijiayun.liveshow.ui.error

/**
 * What the error page (`bjls_fragment_pad_error`) shows: [title] and [content] of the error, and
 * whether the only way on is to leave ([finish]: the button then says "I know" instead of retry).
 */
class ErrorFragmentModel {
    var title: String? = null
    var content: String? = null
    var finish = false

    fun showFinish(): Boolean = finish
}
