package com.baijiayun.liveuibase.ascamera.error

import androidx.lifecycle.ViewModel

/**
 * What the assist camera's error page ([ErrorFragment]) shows: the reason as its content, the way
 * out as the positive button's text, and [handlerWay], what that button does. A text left null
 * hides its view.
 */
class ErrorViewModel : ViewModel() {
    var handlerWay: ErrorFragment.ErrorType = ErrorFragment.ErrorType.ERROR_HANDLE_NOTHING
        private set
    var content: String? = null
        private set
    var positiveText: String? = null
        private set
    /** The exit button's text; no caller gives one, so that button stays hidden. */
    val negativeText: String? = null

    /** Sets the page for an error: [reason] becomes the content, [handler] the positive text. */
    fun init(type: ErrorFragment.ErrorType, reason: String? = null, handler: String? = null) {
        handlerWay = type
        content = reason
        positiveText = handler
    }
}
