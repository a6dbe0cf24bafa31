/*
 * A function object that builds a new ErrorFragmentModel each time it is called.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.liveshow.ui.error.ErrorFragmentModel

object NewErrorFragmentModel : () -> ErrorFragmentModel {
    override fun invoke(): ErrorFragmentModel = ErrorFragmentModel()
}
