/*
 * Shows a "more" menu for a video window at a touched point. The menu is removed on a touch
 * outside it, on a study-room switch, or on a hide event for that window's user. addMenu picks a
 * width in dp from the window's enabled features, builds the menu window, moves the anchor point
 * back inside the screen through adjustWindow, and places the view so that its right edge sits at
 * the point. The model and the menu window are set together in addMenu and cleared together, and
 * the child count serves as the "menu showing" test. Router event subscriptions are added each
 * time the room becomes active.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.video.VideoMenuMoreWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class VideoMenuContainer extends BaseLayer {

    private VideoMenuControlModel videoMenuControlModel;
    private VideoMenuMoreWindow menuMoreWindow;
    /**
     * Width in dp: 80 by default; 105 when PPT, assist camera, screen share or draw authority is
     * on; 120 when attaching a phone camera is enabled. The last check wins over the others.
     */
    private int menuWidthDp;//会根据当前拥有的权限改变菜单的宽度

    public VideoMenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        if (super.onRoomStatusChange(isActive)) {
            if (isActive) {
                subscribe();
            }
        }
        return true;
    }

    /**
     * Each subscription goes into the base layer's compositeDisposable. The hide event only passes
     * IUserModel payloads through.
     */
    private void subscribe() {
        compositeDisposable.add(router.getSubjectByKey(EventKey.HideVideoMenu).ofType(IUserModel.class).subscribe(this::onHideVideoMenu));
        compositeDisposable.add(router.getSubjectByKey(EventKey.RepositionVideoMenu).subscribe(o -> onRepositionVideoMenu(o)));
        compositeDisposable.add(router.getSubjectByKey(EventKey.StudyRoomSwitch).subscribe(o -> onStudyRoomSwitch(o)));
    }

    private void onStudyRoomSwitch(Object object) throws Exception {
        removeMenu();
    }

    /**
     * With no menu showing there is nothing to reposition, and menuMoreWindow may be null.
     */
    private void onRepositionVideoMenu(Object object) throws Exception {
        if (getChildCount() == 0) {
            return;
        }
        menuMoreWindow.repositionMenu();
    }

    /**
     * A hide event for the menu's own user removes the menu. A hide event for any other user only
     * repositions it.
     */
    private void onHideVideoMenu(IUserModel userModel) throws Exception {
        if (getChildCount() > 0) {
            if (userModel.getUserId().equals(videoMenuControlModel.getVideoWindow().getUserId())) {
                removeMenu();
            } else {
                menuMoreWindow.repositionMenu();
            }
        }
    }

    /**
     * The height comes from measuring the unattached view. Example at density 2: currX 500 and 120
     * dp (240 px) give leftMargin 260, so the menu ends at the touch x. When adjustWindow moved
     * the point, the video window's currentX and currentY are recomputed as the new point minus
     * the window's own position.
     */
    public void addMenu(VideoMenuControlModel videoMenuControlModel) {
        this.videoMenuControlModel = videoMenuControlModel;
        VideoWindow videoWindow = videoMenuControlModel.getVideoWindow();
        menuWidthDp = 80;
        if (videoWindow.isPPTAuthOn() || videoWindow.isAssistCameraOn() || videoWindow.isScreenShareOn() ||
                videoWindow.isDrawAuthOn()) {
            menuWidthDp = 105;
        }
        if (router.getLiveRoom().getSpeakQueueVM().enableAttachPhoneCamera()) {
            menuWidthDp = 120;
        }
        menuMoreWindow = new VideoMenuMoreWindow(getContext(), menuWidthDp, videoMenuControlModel);
        View view = menuMoreWindow.getView();
        int[] listSize = DisplayUtils.getUnDisplayViewSize(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dip2px(view.getContext(), menuWidthDp), listSize[1]);
        if (adjustWindow(videoMenuControlModel, view, menuWidthDp)) {
            videoWindow.currentX = videoMenuControlModel.getCurrX() - videoWindow.getWindowPosition()[0];
            videoWindow.currentY = videoMenuControlModel.getCurrY() - videoWindow.getWindowPosition()[1];
        }
        layoutParams.leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(view.getContext(), menuWidthDp);
        layoutParams.topMargin = videoMenuControlModel.getCurrY();
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    public void removeMenu() {
        if (getChildCount() > 0) {
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
        }
    }

    /**
     * Estimates the menu's rectangle: the top is at currY, the bottom is currY plus the measured
     * height, and the horizontal span is centered half a menu width left of currX. The model's
     * point is moved in place by the overshoot plus an 8 dp margin, and the method returns true if
     * anything moved. Example at density 2: screen height 1080, currY 1000 and height 200 give
     * offsetBottom 120, so currY becomes 1000 - (120 + 16) = 864. The top and left checks use the
     * values computed before any shift, and touching an edge exactly (offset 0) also triggers a
     * shift.
     */
    private boolean adjustWindow(VideoMenuControlModel videoMenuControlModel, View view, int menuWidth) {
        int[] windowSize = DisplayUtils.getUnDisplayViewSize(view);
        int windowTop = videoMenuControlModel.currY;
        int windowBottom = (videoMenuControlModel.currY + windowSize[1]);
        int windowLeft = videoMenuControlModel.currX - windowSize[0] / 2 - DisplayUtils.dip2px(view.getContext(), menuWidth * 0.50f);
        int windowRight = videoMenuControlModel.currX + windowSize[0] / 2 - DisplayUtils.dip2px(view.getContext(), menuWidth * 0.50f);
        int offsetBottom = windowBottom - DisplayUtils.getScreenHeightPixels(view.getContext());
        int offsetRight = windowRight - DisplayUtils.getScreenWidthPixels(view.getContext());
        int offset = DisplayUtils.dip2px(view.getContext(), 8);

        boolean needAdjust = false;
        if (offsetBottom >= 0) {
            videoMenuControlModel.currY -= (offsetBottom + offset);
            needAdjust = true;
        }

        if (offsetRight >= 0) {
            videoMenuControlModel.currX -= (offsetRight + offset);
            needAdjust = true;
        }

        if (windowTop <= 0) {
            videoMenuControlModel.currY += -windowTop + offset;
            needAdjust = true;
        }

        if (windowLeft <= 0) {
            videoMenuControlModel.currX += -windowLeft + offset;
            needAdjust = true;
        }
        return needAdjust;
    }

    /**
     * Any touch while the menu shows resets the window's menu state, removes the menu and consumes
     * the event. The event still reaches super, and the method returns true if either step handled
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        //菜单显示时，触摸空白处关闭菜单并消费该事件
        if (getChildCount() > 0) {
            videoMenuControlModel.getVideoWindow().setMenuState(false);
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
            handled = true;
        }
        if (super.onTouchEvent(event)) {
            handled = true;
        }
        return handled;
    }


}
