package com.baijiayun.liveuibase.utils

import android.content.res.Resources

/** This many dp in pixels, by the screen's density (no context needed). */
fun Float.getDp(): Float = this * Resources.getSystem().displayMetrics.density
