package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A layer of the room screen that holds windows. {@link #init} runs when the layer is built;
 * {@link #onDestroy} ends the layer's subscriptions.
 */
public class BaseLayer extends FrameLayout {
    protected CompositeDisposable compositeDisposable;

    public BaseLayer(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public void init() {
        compositeDisposable = new CompositeDisposable();
    }

    /** Attaches the window's view to this layer, taking it from any other parent first. */
    public void addWindow(BaseWindow window, ViewGroup.LayoutParams params) {
        View view = window.getView();
        ViewGroup parent = window.getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
        }
        addView(view, params);
    }

    /** Detaches the window's view; the window itself lives on. */
    public void removeWindow(BaseWindow window) {
        if (window != null) {
            removeView(window.getView());
        }
    }

    public void onDestroy() {
        compositeDisposable.dispose();
    }
}
