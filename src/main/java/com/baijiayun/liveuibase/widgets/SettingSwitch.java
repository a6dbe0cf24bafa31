package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

/**
 * The switch of the setting pages (on in the theme's accent colour).
 */
public class SettingSwitch extends MultiSwitchCompat {

    public SettingSwitch(Context context) {
        super(context);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
