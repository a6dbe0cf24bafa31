package com.baijiayun.liveuibase.ascamera

import com.baijiayun.livecore.context.LPError

/**
 * What the assist camera's pages ask of their activity ([AsCameraActivity]); the error page
 * ([com.baijiayun.liveuibase.ascamera.error.ErrorFragment]) calls it from its buttons.
 */
interface AsCameraListener {
    /** Enters the room again: [isReEnter] quits the old room first, else the room reconnects. */
    fun reEnterRoom(checkUnique: Boolean, isReEnter: Boolean)

    /** True while the activity is reconnecting to the room it was in. */
    fun isReconnect(): Boolean

    /** Takes the error page away. */
    fun dismissErrorDlg()

    /** Shows the page or dialog for a room error. */
    fun showError(error: LPError?)

    /** Whether the error page offers technical support. */
    fun getShowTechSupport(): Boolean

    fun setShowTechSupport(showTechSupport: Boolean)

    /** The partner's own default error text, if any. */
    fun getErrorSuggestion(): String?
}
