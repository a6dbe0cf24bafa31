package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that tells its changes as the index of the chosen state: 0 for on, 1 for off. It keeps
 * no saved state: the page that shows it sets it from the room each time.
 */
public class MultiSwitchCompat extends SwitchCompat {
    /** The index of the on state. */
    public static final int CHECKED_ON = 0;
    /** The index of the off state. */
    public static final int CHECKED_OFF = 1;

    private OnCheckedChangeListener onCheckedChangeListener;

    public MultiSwitchCompat(Context context) {
        this(context, null);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(button, isChecked ? CHECKED_ON : CHECKED_OFF);
            }
        });
    }

    /** Told each time the switch turns, by the user or by {@code setChecked}. */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /** Hears the index of the state the switch turned to. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton button, int checkedId);
    }
}
