package com.baijiayun.liveuibase.utils

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** This many dp in pixels, by the screen's density (no context needed). */
fun Float.getDp(): Float = this * Resources.getSystem().displayMetrics.density

/** The view group this view sits in; null when detached. */
fun View.getParentViewGroup(): ViewGroup? = parent as? ViewGroup
