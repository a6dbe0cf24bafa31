/*
 * A function object that builds a new ErrorPadFragment each time it is called.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorPadFragment

object NewErrorPadFragment : () -> ErrorPadFragment {
    override fun invoke(): ErrorPadFragment = ErrorPadFragment()
}
