package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress mark (the speak application's countdown on the PPT menu).
 */
public class ProgressCircleView extends View {

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
