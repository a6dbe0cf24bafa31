package org.jaltavia.sdk.adapter;

import android.content.Context;

import org.jaltavia.sdk.BRTCVideoView;

/** The canvas the app gives an engine adapter; getCanvas is the view the engine renders into. */
public class BRTCAdaptCanvas extends BRTCVideoView {

    public BRTCAdaptCanvas(Context context) {
        super(context);
    }

    public BRTCVideoView getCanvas() {
        return this;
    }
}
