package com.baijiayun.liveuibase.error

/**
 * What the room's error page (`fragment_pad_error`) shows: [title] and [content] of the error, and
 * whether the only way on is to leave ([showFinish]: the button then says OK instead of retry).
 */
class ErrorFragmentModel(val title: String?, val content: String?, private val finish: Boolean = false) {

    fun showFinish(): Boolean = finish
}
