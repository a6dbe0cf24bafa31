package com.baijiayun.groupclassui.container;

import android.graphics.Paint;

/**
 * The pen the drawing toolbar hands to the blackboard: a round stroke of a colour and width.
 */
public class ShapePaint extends Paint {

    public ShapePaint(int color, float strokeWidth) {
        super(ANTI_ALIAS_FLAG);
        setColor(color);
        setStrokeWidth(strokeWidth);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.ROUND);
        setStrokeJoin(Join.ROUND);
    }
}
