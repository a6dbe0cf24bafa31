/*
 * Rebuilds all the video tiles whenever the online user list changes: it destroys the old
 * VideoWindows, puts the current user first, adds each online user whose number differs, then
 * sizes the tiles. Sizing depends on the wide/narrow mode set by the container and on the tile
 * size the VideoDragLayer derives from the measured seat area; that layer calls sizeSeats again
 * once the area is measured. init has to run before onRoomActive or setVideoDragLayer, since they
 * use the seats layout.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The seats: a video window for this user and each user online, in a row (a column in one-to-one
 * rooms), refreshed as users come and go.
 */
public class SeatLayer extends BaseLayer {
    private final List<VideoWindow> videoWindows = new ArrayList<>();
    private LinearLayout seats;
    private VideoDragLayer videoDragLayer;
    private boolean isWideMode;

    public SeatLayer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        seats = new LinearLayout(getContext());
        addView(seats, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoDragLayer(VideoDragLayer videoDragLayer) {
        this.videoDragLayer = videoDragLayer;
        // Added after the seats layout made in init, so it lies above the tiles; being this
        // layer's direct child is what lets VideoDragLayer reach sizeSeats through getParent.
        addView(videoDragLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Wide: the tiles share the row (the column); narrow: each takes its 4:3 size. */
    public void switchLayoutMode(boolean isWideMode) {
        this.isWideMode = isWideMode;
        sizeSeats();
    }

    @Override
    public void onRoomActive() {
        // LinearLayout defaults to horizontal, so every other template keeps the row.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            seats.setOrientation(LinearLayout.VERTICAL);
        }
        // Shows the users already online, without waiting for the first emission of the
        // online-user stream.
        showSeats();
        // Every emission rebuilds all tiles, on the main thread because it touches views.
        compositeDisposable.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> showSeats()));
    }

    private void showSeats() {
        if (router == null || router.getLiveRoom() == null) {
            return;
        }
        for (VideoWindow window : videoWindows) {
            window.onDestroy();
        }
        videoWindows.clear();
        List<IUserModel> users = new ArrayList<>();
        // The current user is added first, so their tile leads the row or tops the column.
        users.add(router.getLiveRoom().getCurrentUser());
        for (IUserModel user : router.getLiveRoom().getOnlineUserVM().getOnlineUserList()) {
            // Compared by number, so the current user is not added a second time when the online
            // list contains them.
            if (!user.getNumber().equals(router.getLiveRoom().getCurrentUser().getNumber())) {
                users.add(user);
            }
        }
        for (IUserModel user : users) {
            VideoWindow window = new VideoWindow(getContext(), user);
            videoWindows.add(window);
            seats.addView(window.getView());
        }
        sizeSeats();
    }

    /** Gives each tile its size: a share of the row (column) when wide, else its 4:3 size from the seat area. */
    void sizeSeats() {
        // Null until the drag layer is set and has a measured seat area; until then even narrow
        // mode falls back to the weighted sizes. With a seat height of 120px the tile is 160x120.
        int[] tile = videoDragLayer == null ? null : videoDragLayer.getTileSize();
        for (VideoWindow window : videoWindows) {
            boolean column = seats.getOrientation() == LinearLayout.VERTICAL;
            // Weighted: size 0 along the row (or column) and weight 1, so tiles split the length
            // evenly; three tiles in a 900px row get (900 - 3 * 4) / 3 = 296px each after the 2px
            // margins.
            LinearLayout.LayoutParams params = isWideMode || tile == null
                    ? new LinearLayout.LayoutParams(column ? LayoutParams.MATCH_PARENT : 0, column ? 0 : LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(tile[0], tile[1]);
            params.setMargins(2, 2, 2, 2);
            window.getView().setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The windows are destroyed here as well as on every rebuild, so none outlives the layer.
        for (VideoWindow window : videoWindows) {
            window.onDestroy();
        }
        videoWindows.clear();
    }
}
