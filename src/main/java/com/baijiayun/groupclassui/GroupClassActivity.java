package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.container.MenuContainer;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.Router;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The group-class room: enters through {@link LiveSDK} with the join code and name it is started
 * with, holds the router its layers and windows share, and tells every room status listener when
 * the room becomes active (entered) or inactive (left). A listener added while the room is active
 * is told at once.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener {
    private static final String EXTRA_CODE = "code", EXTRA_NAME = "name";
    private final Router router = new Router();
    private final List<IRoomStatusListener> roomStatusListeners = new CopyOnWriteArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean roomActive;
    private LiveRoom liveRoom;
    private GroupLayer groupLayer;
    private BlackboardLayer blackboardLayer;
    private DocumentLayer documentLayer;
    private BrowserWindow browserWindow;

    /** Starts the room for the user with this join code and name. */
    public static void enterRoom(Context context, String code, String name) {
        context.startActivity(new Intent(context, GroupClassActivity.class).putExtra(EXTRA_CODE, code).putExtra(EXTRA_NAME, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_class);
        ViewGroup syncContainer = findViewById(R.id.activity_group_class_sync_container);
        blackboardLayer = new BlackboardLayer(this);
        syncContainer.addView(blackboardLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        documentLayer = new DocumentLayer(this);
        syncContainer.addView(documentLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        router.getSubjectByKey(EventKey.PPTTabLayer).onNext(new PPTTabLayer(this));
        disposables.add(router.getSubjectByKey(EventKey.GroupManageLayout).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroupLayer));
        liveRoom = LiveSDK.enterRoom(this, new LPJoinCodeEnterRoomModel(getIntent().getStringExtra(EXTRA_CODE),
                getIntent().getStringExtra(EXTRA_NAME), null), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }

            @Override
            public void onLaunchError(LPError error) {
                runOnUiThread(() -> setStatusText(error.getMessage()));
            }

            @Override
            public void onLaunchSuccess(LiveRoom room) {
                runOnUiThread(() -> onRoomEntered(room));
            }
        });
    }

    private void onRoomEntered(LiveRoom room) {
        if (isDestroyed()) {
            return;
        }
        router.setLiveRoom(room);
        ((RoomBackgroundContainer) findViewById(R.id.activity_group_class_bg_container)).setBgUrl(router, room.getWhiteboardBackgroundUrl());
        if (room.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DisplayUtils.dip2px(this, 96), 0);
            params.startToStart = params.topToTop = params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            findViewById(R.id.activity_group_class_menu_container).setLayoutParams(params);
        }
        SeatContainer seatContainer = findViewById(R.id.activity_group_class_seat_container);
        seatContainer.initVideo();
        seatContainer.switchLayoutMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        blackboardLayer.initView();
        PPTWindow pptWindow = new PPTWindow(this, "0", getString(R.string.bjysc_whiteboard));
        documentLayer.addWindow(pptWindow, new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 320), DisplayUtils.dip2px(this, 200), Gravity.CENTER));
        disposables.add(router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(PPTWindow.Tuple.class)
                .filter(tuple -> tuple.docId.equals(pptWindow.getId()))
                .subscribe(tuple -> documentLayer.removeWindow(pptWindow)));
        if (InteractiveUtils.hasDrawingAuth(room, room.getCurrentUser())) {
            ToolbarWindow toolbarWindow = new ToolbarWindow(this, false);
            toolbarWindow.setBlackboardListener(blackboardLayer);
            ((ViewGroup) findViewById(R.id.activity_group_class_sync_container)).addView(toolbarWindow.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        disposables.add(room.getObservableOfClassSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(started -> setStatusText(null)));
        // the menu opens the web page window; a student's opens when a page is published
        disposables.add(router.getSubjectByKey(EventKey.OpenBrowserWindow).ofType(Boolean.class)
                .subscribe(this::showBrowserWindow));
        if (!room.isTeacherOrAssistant()) {
            disposables.add(room.getToolBoxVM().getObservableOfWebPageInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> showBrowserWindow(info.isOpenStatus())));
        }
        setStatusText(null);
        setRoomActive(true);
    }

    /** Puts the web page window up full screen; when it closes, the full-screen layer takes it away. */
    private void showBrowserWindow(boolean open) {
        if (open && browserWindow == null) {
            browserWindow = new BrowserWindow(this);
            router.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(browserWindow);
        } else if (!open) {
            browserWindow = null;
        }
    }

    private void setStatusText(String error) {
        String state = error != null ? error : getString(liveRoom.isClassStarted() ? R.string.bjysc_class_started : R.string.bjysc_class_not_started);
        ((TextView) findViewById(R.id.activity_group_class_status_text)).setText(router.getLiveRoom() == null ? state
                : router.getLiveRoom().getRoomInfo().title + " · " + router.getLiveRoom().getCurrentUser().getName() + " · " + state);
    }

    /** Shows the group setup over the room, or takes it away. */
    private void showGroupLayer(boolean show) {
        ViewGroup container = findViewById(R.id.activity_group_class_group_container);
        if (show && groupLayer == null) {
            groupLayer = new GroupLayer(this);
            container.addView(groupLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!show && groupLayer != null) {
            container.removeView(groupLayer);
            groupLayer.onDestroy();
            groupLayer = null;
        }
    }

    private void setRoomActive(boolean active) {
        roomActive = active;
        for (IRoomStatusListener listener : roomStatusListeners) {
            listener.onRoomStatusChange(active);
        }
    }

    @Override
    public IRouter getRouter() {
        return router;
    }

    @Override
    public void addRoomStatusListener(IRoomStatusListener listener) {
        if (!roomStatusListeners.contains(listener)) {
            roomStatusListeners.add(listener);
            if (roomActive) {
                listener.onRoomStatusChange(true);
            }
        }
    }

    @Override
    public void removeRoomStatusListener(IRoomStatusListener listener) {
        roomStatusListeners.remove(listener);
    }

    @Override
    protected void onDestroy() {
        setRoomActive(false);
        disposables.dispose();
        destroyLayers(findViewById(android.R.id.content));
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
        super.onDestroy();
    }

    private void destroyLayers(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                destroyLayers(((ViewGroup) view).getChildAt(i));
            }
        }
        if (view instanceof BaseLayer) {
            ((BaseLayer) view).onDestroy();
        }
    }
}
