package com.baijiayun.groupclassui.util;

import com.baijiayun.livecore.utils.LPRxUtils;

/**
 * The room's RxJava helpers: those of {@link LPRxUtils}.
 */
public class RxUtil extends LPRxUtils {
}
