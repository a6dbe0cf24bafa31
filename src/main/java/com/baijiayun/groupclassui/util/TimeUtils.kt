package com.baijiayun.groupclassui.util

/** Seconds as "HH:mm:ss". */
fun convertTime(seconds: Long): String =
    String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
