/*
 * Builds a menu window that matches the room's class template when the room becomes active, and
 * tears it down when the room goes inactive or the layer is destroyed. onRoomStatusChange drives
 * this: once the base class accepts the change, an active room calls initTemplate and an inactive
 * room calls release. The one window field holds whichever window was created, so that release can
 * destroy it.
 */
package com.baijiayun.groupclassui.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;
import com.baijiayun.groupclassui.window.bottommenu.LeftMenuWindow;
import com.baijiayun.livecore.context.LPConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MenuContainer extends BaseLayer {
    private final String TAG = MenuContainer.class.getCanonicalName();

    /**
     * Holds either a LeftMenuWindow or a BottomMenuWindow, depending on the template. It is null
     * before initTemplate has run and after release.
     */
    private InteractiveBaseWindow bottomMenuWindow;

    public MenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing until the router and its live room are both available. The one-on-one template
     * gets a left-side column with wrapped width and full height. Every other template gets the
     * bottom menu with default layout params.
     */
    public void initTemplate() {
        if (router != null && router.getLiveRoom() != null) {
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bottomMenuWindow = new LeftMenuWindow(getContext());
                addView(bottomMenuWindow.getView(), layoutParams);
            } else {
                bottomMenuWindow = new BottomMenuWindow(getContext());
                addView(bottomMenuWindow.getView());
            }
        }
    }

    /**
     * Clears the subscriptions held by the base layer and destroys the window. The window
     * reference is then nulled, so a second call skips the window's onDestroy.
     */
    private void release() {
        compositeDisposable.clear();
        if (bottomMenuWindow != null) {
            bottomMenuWindow.onDestroy();
        }
        bottomMenuWindow = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Returns true whether or not the base class accepted the change.
     */
    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        if (super.onRoomStatusChange(isActive)) {
            if (isActive) {
                initTemplate();
            } else {
                release();
            }
        }
        return true;
    }

}
