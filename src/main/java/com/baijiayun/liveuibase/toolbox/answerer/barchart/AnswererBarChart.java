package com.baijiayun.liveuibase.toolbox.answerer.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The chart on the answerer's result page (`uibase_answerer_window_result`).
 */
public class AnswererBarChart extends View {

    public AnswererBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
