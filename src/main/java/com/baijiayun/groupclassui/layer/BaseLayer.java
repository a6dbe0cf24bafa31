/*
 * Base for room layers: it ties a view to the router taken from its hosting context and holds back
 * room active or inactive callbacks until the view is attached. init fetches the router and
 * registers the layer as a room-status listener when the context is a RouterListener, and
 * onDetachedFromWindow unregisters it. A status change that arrives before onAttachedToWindow is
 * stored and replayed once on attach. onDestroy drops the router unless a subclass makes
 * isDestroyRouter return false.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IRoomStatusListener;

import org.jetbrains.annotations.NotNull;

public class BaseLayer extends com.baijiayun.liveuibase.base.BaseLayer implements IRoomStatusListener {
    public IRouter router;
    /**
     * isRoomActive keeps the last reported status, laterCallback marks a change still to be
     * delivered, and isLayerInit turns true on the first attach and is never reset here.
     */
    private boolean isRoomActive, laterCallback, isLayerInit;

    public BaseLayer(@NotNull Context context) {
        super(context);
    }

    public BaseLayer(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseLayer(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // If the context is not a RouterListener, router stays null and this layer gets no status
        // callbacks.
        if (getContext() instanceof RouterListener) {
            router = ((RouterListener) getContext()).getRouter();
            ((RouterListener) getContext()).addRoomStatusListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isLayerInit = true;
        // deliver a room status change that arrived before the layer was attached
        if (laterCallback) {
            // Only the latest stored status is replayed: for example, false and then true before
            // attach gives a single onRoomActive call.
            onRoomStatusChange(isRoomActive);
            laterCallback = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isDestroyRouter()) {
            router = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() != null && getContext() instanceof RouterListener) {
            ((RouterListener) getContext()).removeRoomStatusListener(this);
        }
    }

    /**
     * Subclasses return false to keep the router after onDestroy.
     */
    public boolean isDestroyRouter() {
        return true;
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        // Returns true only when the callback ran now; false means it was deferred until attach,
        // and subclasses use this to decide whether to subscribe or tear down.
        if (isLayerInit) {
            if (isActive) {
                onRoomActive();
            } else {
                onRoomInActive();
            }
        } else {
            laterCallback = true;
        }
        isRoomActive = isActive;
        return isLayerInit;
    }

    /** Takes the child layer off this one and destroys it. */
    public void removeAndDestroy(BaseLayer layer) {
        removeView(layer);
        layer.onDestroy();
    }

    public void onRoomActive() {

    }

    public void onRoomInActive() {
        // This clears the shared compositeDisposable, so subscriptions that subclasses add, such
        // as CoursewareLayer's, end when the room goes inactive.
        compositeDisposable.clear();
    }
}
