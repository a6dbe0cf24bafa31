package com.baijiayun.videoplayer.ui.playback.viewsupport;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives an adapter whose data changed without a notify
 * before the next layout: RecyclerView then throws "Inconsistency detected"; this logs it and
 * leaves the layout as it was.
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("LinearLayoutWrapManager", "layout skipped: " + e.getMessage());
        }
    }
}
