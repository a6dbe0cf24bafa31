package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button of the PPT menu's drawing tools.
 */
public class CheckImageView extends AppCompatImageView {

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
