package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view the recorder previews its camera in. The camera is a stand-in at the device line: the
 * preview is drawn as {@link LPVideoView} draws a stream, under the publisher's name and the
 * camera in use, with no watermark.
 */
public class LPCameraView extends LPVideoView {
    public LPCameraView(Context context) {
        this(context, null);
    }

    public LPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaterMarkVisibility(INVISIBLE);
    }
}
