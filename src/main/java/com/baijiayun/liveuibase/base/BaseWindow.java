package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A window of the room: a view made by {@link #onCreateView} when the window is built, which a
 * layer or container attaches where it likes ({@link #getView}) and {@link #onDestroy} takes down.
 * A context that implements {@link RouterListener} becomes {@link #routerListener}.
 */
public abstract class BaseWindow {
    protected Context context;
    protected View view;
    /** Queries the views under {@link #view}. */
    protected ViewQuery $;
    protected RouterListener routerListener;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /** True: the window's view takes the touches that reach it, so they don't fall through to the views under it. */
    protected boolean allowTouch;
    private boolean needShowShadow;

    public BaseWindow(Context context) {
        this.context = context;
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
        }
        view = onCreateView(context);
        $ = new ViewQuery(view);
        view.setOnTouchListener((v, event) -> allowTouch);
        if (needShowShadow) {
            ViewCompat.setElevation(view, context.getResources().getDimension(R.dimen.uibase_base_window_elevation));
        }
    }

    protected abstract View onCreateView(Context context);

    public View getView() {
        return view;
    }

    /** The view group the window is attached to, or null. */
    public ViewGroup getParentViewGroup() {
        ViewParent parent = view.getParent();
        return parent instanceof ViewGroup ? (ViewGroup) parent : null;
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /** Lifts the window with a shadow; takes effect when called from {@link #onCreateView}. */
    protected void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    /** Teachers and assistants manage the room's tools. */
    public boolean isAdmin() {
        LiveRoom liveRoom = routerListener == null ? null : routerListener.getLiveRoom();
        return liveRoom != null && liveRoom.isTeacherOrAssistant();
    }

    protected String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    protected String getString(@StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    protected void showToastMessage(String message) {
        ToastCompat.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /** Ends the window's subscriptions and detaches its view. */
    public void onDestroy() {
        compositeDisposable.dispose();
        $.clearRefCache();
        ViewGroup parent = getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /** Told when a window is moved or resized on screen. */
    public interface OnWindowRepositionListener {
        void onWindowMove(int x, int y);

        void OnWindowScale(int width, int height);
    }
}
