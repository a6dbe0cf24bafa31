/*
 * Builds a black frame that stacks, bottom to top, a full-size SurfaceView, a subtitle line near
 * the bottom and the watermark text; both text views start hidden. setHorseLamp styles the
 * watermark from an LPHorseLamp and starts a runnable that reposts itself. Every LAMP_MOVE_MS that
 * runnable moves the watermark to the next corner, clockwise from the top start.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.bean.LPHorseLamp;

/**
 * Where a player shows its video: a surface, the subtitle line and the horse lamp (the moving
 * watermark). A player binds it with IBJYVideoPlayer.bindPlayerView.
 */
public class BJYPlayerView extends FrameLayout {

    static final long LAMP_MOVE_MS = 3000;
    private static final int[] LAMP_GRAVITIES = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.START};

    private final SurfaceView surfaceView;
    private final TextView subtitleView;
    private final TextView lampView;
    private int lampSpot;
    private final Runnable moveLamp = new Runnable() {
        @Override
        public void run() {
            // For example, with lampSpot 3 the next index is (3+1)%4=0, which returns the
            // watermark to the top start corner.
            lampSpot = (lampSpot + 1) % LAMP_GRAVITIES.length;
            ((LayoutParams) lampView.getLayoutParams()).gravity = LAMP_GRAVITIES[lampSpot];
            lampView.requestLayout();
            // The runnable reposts itself; only the removeCallbacks in setHorseLamp stops the
            // loop.
            postDelayed(this, LAMP_MOVE_MS);
        }
    };

    public BJYPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        subtitleParams.bottomMargin = dp(12);
        addView(subtitleView, subtitleParams);
        lampView = new TextView(context);
        lampView.setPadding(dp(8), dp(8), dp(8), dp(8));
        lampView.setVisibility(GONE);
        addView(lampView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LAMP_GRAVITIES[0]));
    }

    /** The surface's holder; the player hands it to its decoder. */
    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    /** Shows the subtitle line (hidden when empty or null). */
    public void setSubtitle(String text) {
        subtitleView.setText(text);
        subtitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Runs the horse lamp over the video, moving it from corner to corner; null stops it. */
    public void setHorseLamp(LPHorseLamp lamp) {
        // Removing first means repeated calls still leave at most one move loop running.
        removeCallbacks(moveLamp);
        if (lamp == null || TextUtils.isEmpty(lamp.value)) {
            lampView.setVisibility(GONE);
            return;
        }
        lampView.setText(lamp.value);
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for any other text.
        lampView.setTextColor(TextUtils.isEmpty(lamp.color) ? Color.WHITE : Color.parseColor(lamp.color));
        if (lamp.fontSize > 0) {
            lampView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lamp.fontSize);
        }
        // An opacity of 0 or less counts as fully opaque; any other value is used as given.
        lampView.setAlpha(lamp.opacity > 0 ? lamp.opacity : 1f);
        lampView.setVisibility(VISIBLE);
        // lampSpot is not reset, so a new watermark carries on from the corner where the last one
        // stopped.
        postDelayed(moveLamp, LAMP_MOVE_MS);
    }

    private int dp(int dp) {
        // The size is truncated to whole pixels: at density 2.0, dp(12) gives 24 px, and at
        // density 1.5, dp(1) gives 1 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
