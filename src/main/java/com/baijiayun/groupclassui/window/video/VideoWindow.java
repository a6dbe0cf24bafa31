/*
 * Shows one user's name on a video tile with an optional "more" button, and answers questions
 * about that user's state from the live room. On the current user's own tile the button shows only
 * when a phone camera may be attached; on another user's tile it shows only to a teacher or
 * assistant. Tapping the button records its corner in currentX and currentY. It then hands the
 * activity's VideoMenuContainer a VideoMenuControlModel whose point is in the container's
 * coordinates, and marks the button selected. The state queries read the live room on each call
 * and compare users by number.
 */
package com.baijiayun.groupclassui.window.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A user's seat: the name on the video tile and a "more" button that opens the video menu at the
 * button: for a teacher or assistant looking at someone else, and on the user's own seat when a
 * phone camera may be attached.
 */
public class VideoWindow extends InteractiveBaseWindow {
    private final IUserModel user;
    /** Where the menu opens, from the window's top left. */
    public int currentX, currentY;

    public VideoWindow(Context context, IUserModel user) {
        super(context);
        this.user = user;
        ((TextView) $.id(R.id.window_video_name).view()).setText(user.getName());
        LiveRoom liveRoom = iRouter.getLiveRoom();
        boolean mine = user.getNumber().equals(liveRoom.getCurrentUser().getNumber());
        boolean showMore = mine ? liveRoom.getSpeakQueueVM().enableAttachPhoneCamera() : liveRoom.isTeacherOrAssistant();
        $.id(R.id.window_video_more).visibility(showMore ? View.VISIBLE : View.GONE).clicked(this::onMoreClicked);
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_group_window_video, null);
    }

    private void onMoreClicked(View more) {
        // The container is looked up in the activity, so the context must be an Activity whose
        // layout holds it.
        VideoMenuContainer menuContainer = ((Activity) context).findViewById(R.id.activity_group_class_video_menu_container);
        int[] window = getWindowPosition();
        int[] container = new int[2];
        menuContainer.getLocationInWindow(container);
        // getRight and getBottom are in the coordinates of the button's parent.
        currentX = more.getRight();
        currentY = more.getBottom();
        // Converts the point to the container's coordinates. A window at (500, 300), a container
        // at (0, 100) and a button with right 160 and bottom 30 give the point (660, 230).
        menuContainer.addMenu(new VideoMenuControlModel(this, window[0] - container[0] + currentX, window[1] - container[1] + currentY));
        setMenuState(true);
    }

    /** The window's top left in its activity's window. */
    public int[] getWindowPosition() {
        int[] position = new int[2];
        view.getLocationInWindow(position);
        return position;
    }

    /**
     * The more button's selected state shows whether the menu is open. VideoMenuMoreWindow sets it
     * back to false when an item is used.
     */
    public void setMenuState(boolean open) {
        $.id(R.id.window_video_more).view().setSelected(open);
    }

    public String getUserId() {
        return user.getUserId();
    }

    public IUserModel getUser() {
        return user;
    }

    /** The user holds the document pages (the presenter). */
    public boolean isPPTAuthOn() {
        IUserModel presenter = iRouter.getLiveRoom().getPresenterUser();
        // Gives false when the room has no presenter.
        return presenter != null && presenter.getNumber().equals(user.getNumber());
    }

    public boolean isAssistCameraOn() {
        return publishes(LPConstants.MediaSourceType.ExtCamera);
    }

    public boolean isScreenShareOn() {
        // Either screen-share source counts.
        return publishes(LPConstants.MediaSourceType.MainScreenShare) || publishes(LPConstants.MediaSourceType.ExtScreenShare);
    }

    public boolean isDrawAuthOn() {
        return iRouter.getLiveRoom().getSpeakQueueVM().getStudentsDrawingAuthSet().contains(user.getNumber());
    }

    /**
     * Scans the active media list and returns true on the first entry that has this user's number
     * and the given source.
     */
    private boolean publishes(LPConstants.MediaSourceType source) {
        for (IMediaModel media : iRouter.getLiveRoom().getSpeakQueueVM().getActiveUserList()) {
            if (media.getUser().getNumber().equals(user.getNumber()) && media.getMediaSourceType() == source) {
                return true;
            }
        }
        return false;
    }
}
