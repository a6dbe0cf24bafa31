/*
 * Holds one lazily built SimpleDateFormat that gives 24-hour hour:minute text in the default
 * locale.
 */
package com.baijiayun.liveuibase.chat

import java.text.SimpleDateFormat
import java.util.Locale

internal val simpleDataFormat by lazy {
    return@lazy SimpleDateFormat("HH:mm", Locale.getDefault())
}
