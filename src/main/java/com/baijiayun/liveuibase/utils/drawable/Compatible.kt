package com.baijiayun.liveuibase.utils.drawable

import android.graphics.drawable.RippleDrawable
import android.os.Build

/** Sets the ripple's radius in pixels where the platform allows it (API 23); -1 sizes it to the bounds. */
fun setRadius(drawable: RippleDrawable, radius: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        drawable.radius = radius
    }
}
