package com.dranevia.refresh;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

/** The app's pull-to-refresh header: the classic arrow, title and last-update time. */
public class NewClassicsHeader extends ClassicsHeader {
    public NewClassicsHeader(Context context) {
        super(context);
    }
}
