/*
 * Builds the room in two stages. onCreate lays out the blackboard and document layers and starts
 * the entry; onRoomEntered, posted to the UI thread once LiveSDK reports success, wires the room's
 * observables and the router's keyed subjects to windows and dialogs. Every subscription goes into
 * one CompositeDisposable that onDestroy disposes after telling the listeners the room is
 * inactive. The liveRoom field is the value enterRoom returns, while the router gets its room only
 * on success, so anything using router.getLiveRoom() sees null until then. Fields such as the
 * quick replies, chat draft and last ranking carry state between the callbacks and the dialogs
 * they open.
 */
package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.chat.MessageSendFragment;
import com.baijiayun.groupclassui.container.MenuContainer;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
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
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SbbWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.toolbox.ToolWindows;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The group-class room: enters through {@link LiveSDK} with the join code and name it is started
 * with, holds the router its layers and windows share, and tells every room status listener when
 * the room becomes active (entered) or inactive (left). A listener added while the room is active
 * is told at once. It opens what the menu and the room ask for: the chat input, the small
 * blackboard, the toolbox's timer, answerer, responder and roll call, the study ranking, a grouped
 * student's trophies, and the confirmation before a published web page closes. A one-to-one room
 * puts the menu at the left and the seats at the right of the blackboard.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener, com.baijiayun.liveuibase.base.RouterListener {
    /**
     * Intent extra keys that enterRoom writes and onCreate reads back for the join code and the
     * user name.
     */
    private static final String EXTRA_CODE = "code", EXTRA_NAME = "name";
    /**
     * Request code of the picture picker; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_PICTURE = 1;
    /**
     * Shared by the layers and windows: it holds the live room once entered and the subjects keyed
     * by EventKey through which they talk.
     */
    private final Router router = new Router();
    /**
     * Copy-on-write: setRoomActive iterates a snapshot, so a listener may add or remove listeners
     * during its callback without breaking the loop.
     */
    private final List<IRoomStatusListener> roomStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Collects every subscription made here, so onDestroy can end them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True from the end of onRoomEntered until onDestroy; addRoomStatusListener uses it to bring
     * late listeners up to date.
     */
    private boolean roomActive;
    private LiveRoom liveRoom;
    private GroupLayer groupLayer;
    private BlackboardLayer blackboardLayer;
    private DocumentLayer documentLayer;
    /**
     * Non-null while a page window is up, so a repeated open request does not create a second
     * window.
     */
    private BrowserWindow browserWindow;
    /**
     * Exists only while the user's group has a model in the group map; showGroupAward creates and
     * drops it.
     */
    private GroupAwardWindow groupAwardWindow;
    private ToolWindows toolWindows;
    /**
     * Latest quick-reply list from the room. It stays null until the first emission and is read
     * each time the chat input opens.
     */
    private List<String> quickReplies;
    /**
     * Text left in the chat input, restored when it reopens; starts empty.
     */
    private String chatDraft = "";
    /**
     * Last ranking the room sent; null until the first one, in which case the dialog opens without
     * a list.
     */
    private List<LPStudyUserStatus> studyRanks;

    /** Starts the room for the user with this join code and name. */
    public static void enterRoom(Context context, String code, String name) {
        context.startActivity(new Intent(context, GroupClassActivity.class).putExtra(EXTRA_CODE, code).putExtra(EXTRA_NAME, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated views take the base live
        // theme.
        setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_class);
        ViewGroup syncContainer = findViewById(R.id.activity_group_class_sync_container);
        blackboardLayer = new BlackboardLayer(this);
        syncContainer.addView(blackboardLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        documentLayer = new DocumentLayer(this);
        // Added after the blackboard, so the document layer draws above it.
        syncContainer.addView(documentLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Handed to the router under its key for the windows that subscribe to it; this happens
        // before the room exists.
        router.getSubjectByKey(EventKey.PPTTabLayer).onNext(new PPTTabLayer(this));
        // ofType keeps only Boolean values; the result is observed on the main thread because
        // showGroupLayer adds and removes views.
        disposables.add(router.getSubjectByKey(EventKey.GroupManageLayout).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroupLayer));
        // Both launch results touch views, so each is posted with runOnUiThread.
        liveRoom = LiveSDK.enterRoom(this, new LPJoinCodeEnterRoomModel(getIntent().getStringExtra(EXTRA_CODE),
                getIntent().getStringExtra(EXTRA_NAME), null), new LPLaunchListener() {
            // Launch progress is ignored.
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }

            @Override
            public void onLaunchError(LPError error) {
                // The router has no room yet, so the status bar shows the error message alone.
                runOnUiThread(() -> setStatusText(error.getMessage()));
            }

            @Override
            public void onLaunchSuccess(LiveRoom room) {
                runOnUiThread(() -> onRoomEntered(room));
            }
        });
    }

    private void onRoomEntered(LiveRoom room) {
        // Entry may finish after the screen is gone; wiring views and subscriptions then would
        // outlive onDestroy's cleanup.
        if (isDestroyed()) {
            return;
        }
        // Set first so the containers, layers and windows built below can reach the room through
        // the router.
        router.setLiveRoom(room);
        ((RoomBackgroundContainer) findViewById(R.id.activity_group_class_bg_container)).setBgUrl(router, room.getWhiteboardBackgroundUrl());
        if (room.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // the menu a column at the left, the seats one at the right, the blackboard between them
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DisplayUtils.dip2px(this, 96), 0);
            params.startToStart = params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToBottom = R.id.activity_group_class_status_bar_container;
            findViewById(R.id.activity_group_class_menu_container).setLayoutParams(params);
            ConstraintLayout.LayoutParams seats = (ConstraintLayout.LayoutParams) findViewById(R.id.activity_group_class_seat_container).getLayoutParams();
            seats.width = DisplayUtils.dip2px(this, 160);
            seats.height = 0;
            // Clearing the start constraint frees the 160dp seat column from the parent's start
            // edge, leaving it to its remaining constraints.
            seats.startToStart = ConstraintLayout.LayoutParams.UNSET;
            // A 0×0 size under constraints fills the space between the menu and the seats, from
            // the status bar down to the bottom.
            ConstraintLayout.LayoutParams sync = new ConstraintLayout.LayoutParams(0, 0);
            sync.startToEnd = R.id.activity_group_class_menu_container;
            sync.endToStart = R.id.activity_group_class_seat_container;
            sync.topToBottom = R.id.activity_group_class_status_bar_container;
            sync.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            findViewById(R.id.activity_group_class_sync_container).setLayoutParams(sync);
        }
        SeatContainer seatContainer = findViewById(R.id.activity_group_class_seat_container);
        seatContainer.initVideo();
        // Passes true in landscape and false otherwise.
        seatContainer.switchLayoutMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        blackboardLayer.initView();
        // The whiteboard window, 320×200dp and centred; its id is what the close filter below
        // compares against.
        PPTWindow pptWindow = new PPTWindow(this, "0", getString(R.string.bjysc_whiteboard));
        documentLayer.addWindow(pptWindow, new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 320), DisplayUtils.dip2px(this, 200), Gravity.CENTER));
        // Only close events whose docId equals this window's id remove it; events for other
        // documents pass by.
        disposables.add(router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(PPTWindow.Tuple.class)
                .filter(tuple -> tuple.docId.equals(pptWindow.getId()))
                .subscribe(tuple -> documentLayer.removeWindow(pptWindow)));
        // The toolbar appears only for users with drawing authority, and it drives the blackboard
        // layer as its listener.
        if (InteractiveUtils.hasDrawingAuth(room, room.getCurrentUser())) {
            ToolbarWindow toolbarWindow = new ToolbarWindow(this, false);
            toolbarWindow.setBlackboardListener(blackboardLayer);
            ((ViewGroup) findViewById(R.id.activity_group_class_sync_container)).addView(toolbarWindow.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The started flag is unused; setStatusText reads isClassStarted itself on each class
        // switch.
        disposables.add(room.getObservableOfClassSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(started -> setStatusText(null)));
        // the menu opens the web page window; a student's opens when a page is published
        disposables.add(router.getSubjectByKey(EventKey.OpenBrowserWindow).ofType(Boolean.class)
                .subscribe(this::showBrowserWindow));
        // Only students follow the published page: an open status opens the window, and a closed
        // one drops it.
        if (!room.isTeacherOrAssistant()) {
            disposables.add(room.getToolBoxVM().getObservableOfWebPageInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> showBrowserWindow(info.isOpenStatus())));
        }
        disposables.add(router.getSubjectByKey(EventKey.CloseBrowserDialog).subscribe(close -> confirmCloseBrowser()));
        // the toolbox's tools open over the room, as the live room's do
        toolWindows = new ToolWindows(findViewById(R.id.activity_group_class_tool_container), room);
        // The timer and the answerer each open with a fresh empty model on every event.
        disposables.add(router.getSubjectByKey(EventKey.Timer).subscribe(open -> toolWindows.showTimer(new LPBJTimerModel())));
        disposables.add(router.getSubjectByKey(EventKey.Answerer).subscribe(open -> toolWindows.showAnswerer(new LPAnswerModel())));
        disposables.add(router.getSubjectByKey(EventKey.Responder).subscribe(open -> toolWindows.showResponder()));
        // Roll call opens with no model.
        disposables.add(router.getSubjectByKey(EventKey.RollCall).subscribe(open -> toolWindows.showRollCall(null)));
        // Each event adds a new 360×200dp small-blackboard window, so repeated events stack
        // windows.
        disposables.add(router.getSubjectByKey(EventKey.SmallBlackboard).subscribe(open ->
                documentLayer.addWindow(new SbbWindow(this), new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 360), DisplayUtils.dip2px(this, 200), Gravity.CENTER))));
        // Not moved to the main thread; it only stores the list for the next chat input.
        disposables.add(room.getChatVM().getObservableOfChatQuickReplyList().subscribe(list -> quickReplies = list));
        disposables.add(router.getSubjectByKey(EventKey.ChatInput).subscribe(open -> showChatInput()));
        // a student in a group sees the group's trophies
        disposables.add(Observable.merge(room.getOnlineUserVM().getObservableOfOnGroupItem(), room.getToolBoxVM().getObservableOfAwardGroup())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changed -> showGroupAward()));
        // Runs once now so the group the user already has at entry shows without waiting for an
        // emission.
        showGroupAward();
        // Ranking is wired only in a study room. Each list is stored, then passed to
        // StudyRankList, since the assignment yields ranks.
        if (room.getStudyRoomVM().isStudyRoom()) {
            disposables.add(room.getStudyRoomVM().getObservableOfStudyRank()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ranks -> router.getSubjectByKey(EventKey.StudyRankList).onNext(studyRanks = ranks)));
            disposables.add(router.getSubjectByKey(EventKey.StudyRankDialog).subscribe(open -> showStudyRank()));
        }
        // Now that the router has the room, the status bar becomes "title · name · class state".
        setStatusText(null);
        // Done last, so listeners hear the room is active only after everything above is wired.
        setRoomActive(true);
    }

    /** The chat input: its quick replies the room's; text, an emoji of the room's or a picture goes to the room. */
    private void showChatInput() {
        // A new fragment on each open; the draft and quick replies carry over through fields.
        MessageSendFragment input = new MessageSendFragment();
        input.setQuickReplyList(quickReplies);
        // Restores what was typed before; onMessageEdited keeps chatDraft current.
        input.setMessage(chatDraft);
        input.setMessageCallBack(new MessageSendFragment.MessageSendCallBack() {
            @Override
            public void onSendMessage(String message) {
                liveRoom.getChatVM().sendMessage(message);
            }

            @Override
            public void onSendEmoji() {
                List<IExpressionModel> expressions = liveRoom.getChatVM().getExpressions();
                // Names is parallel to expressions, so the index the dialog reports selects the
                // same expression.
                String[] names = new String[expressions.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = expressions.get(i).getName();
                }
                // The emoji is sent as its key in square brackets, e.g. a key smile becomes
                // "[smile]".
                new AlertDialog.Builder(GroupClassActivity.this).setItems(names, (dialog, which) ->
                        liveRoom.getChatVM().sendEmojiMessage("[" + expressions.get(which).getKey() + "]")).show();
            }

            @Override
            public void onSendPicture() {
                // Any image picker may answer; the result comes back to onActivityResult under
                // REQUEST_PICTURE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
            }

            @Override
            public void onMessageEdited(String message) {
                chatDraft = message;
            }
        });
        input.show(getSupportFragmentManager(), "chat");
    }

    /** The picture picked for the chat: copied, measured and sent. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, and a result without a content URI.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // One fixed cache file, so each picked picture overwrites the previous one.
        File picture = new File(getCacheDir(), "chat_picture");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds, decoding fills only outWidth and outHeight and builds no
        // bitmap.
        size.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(picture)) {
            byte[] buffer = new byte[8192];
            // Copies the chosen content into the cache file until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // A fresh stream reads the copy from its start to measure it, since the chat is sent
            // the file's path.
            try (InputStream copy = new FileInputStream(picture)) {
                BitmapFactory.decodeStream(copy, null, size);
            }
        } catch (IOException e) {
            // On any read or write failure, nothing is sent.
            return;
        }
        // The path and the measured size go to the room together.
        liveRoom.getChatVM().sendImageMessage(picture.getPath(), size.outWidth, size.outHeight);
    }

    /** Shows the trophies of the user's group while the user is in one, or takes them away. */
    private void showGroupAward() {
        int group = liveRoom.getCurrentUser().getGroup();
        // The user's group number keys the group map; no item, or an item without a model, means
        // no trophies to show.
        LPGroupItem item = liveRoom.getOnlineUserVM().getGroupMap().get(group);
        if (item == null || item.groupItemModel == null) {
            if (groupAwardWindow != null) {
                // Destroyed and dropped, so a later group gets a fresh window.
                groupAwardWindow.onDestroy();
                groupAwardWindow = null;
            }
            return;
        }
        if (groupAwardWindow == null) {
            // Created once and pinned to the end side of the sync container.
            groupAwardWindow = new GroupAwardWindow(this);
            ((ViewGroup) findViewById(R.id.activity_group_class_sync_container)).addView(groupAwardWindow.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            // Told directly, as this window is not in roomStatusListeners.
            groupAwardWindow.onRoomStatusChange(true); // now it has the parent its info popup opens in
        }
        // A group with no entry in the award map shows 0.
        Integer count = liveRoom.getToolBoxVM().getAwardGroupMap().get(group);
        groupAwardWindow.setGroupAwardCount(count == null ? 0 : count);
        groupAwardWindow.updateGroupAwardContent();
    }

    /** The study-time ranking as the room last sent it; it follows the room's next ones. */
    private void showStudyRank() {
        StudyRankDialog dialog = new StudyRankDialog();
        // Without a stored ranking the dialog opens empty.
        if (studyRanks != null) {
            dialog.setStudyRankList(studyRanks);
        }
        dialog.show(getSupportFragmentManager(), "rank");
    }

    /** Puts the web page window up full screen; when it closes, the full-screen layer takes it away. */
    private void showBrowserWindow(boolean open) {
        // Open while a window is already up does nothing.
        if (open && browserWindow == null) {
            browserWindow = new BrowserWindow(this);
            // The window goes to the full-screen subject, which puts it up.
            router.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(browserWindow);
        } else if (!open) {
            // Only the reference is dropped here, so the next open builds a new window.
            browserWindow = null;
        }
    }

    /** Asks first; confirmed, the published page is taken back from the students and its window closes. */
    private void confirmCloseBrowser() {
        NoteDialog confirm = new NoteDialog();
        confirm.setMainText(getString(R.string.bjysc_browser_close_confirm));
        confirm.setHideAssistantText(true);
        confirm.setOnPositiveClickListener((dialog, checked) -> {
            // The room's current page record is sent back with status 0 through
            // requestOpenWebPage; the dialog's checked flag is unused.
            LPWebPageInfoModel page = liveRoom.getToolBoxVM().getWebPageInfo();
            page.status = 0;
            liveRoom.getToolBoxVM().requestOpenWebPage(page);
            // Publishing false makes showBrowserWindow drop its reference.
            router.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
        });
        confirm.show(getSupportFragmentManager(), "closeBrowser");
    }

    private void setStatusText(String error) {
        // A given error wins; otherwise the text follows liveRoom's class-started state.
        String state = error != null ? error : getString(liveRoom.isClassStarted() ? R.string.bjysc_class_started : R.string.bjysc_class_not_started);
        ((TextView) findViewById(R.id.activity_group_class_status_text)).setText(router.getLiveRoom() == null ? state
                : router.getLiveRoom().getRoomInfo().title + " · " + router.getLiveRoom().getCurrentUser().getName() + " · " + state);
    }

    /** Shows the group setup over the room, or takes it away. */
    private void showGroupLayer(boolean show) {
        ViewGroup container = findViewById(R.id.activity_group_class_group_container);
        // Showing twice adds one layer, and hiding with none present does nothing.
        if (show && groupLayer == null) {
            groupLayer = new GroupLayer(this);
            container.addView(groupLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!show && groupLayer != null) {
            container.removeView(groupLayer);
            // Removed from the container first, then told to clean up, and the reference cleared
            // so a later show rebuilds it.
            groupLayer.onDestroy();
            groupLayer = null;
        }
    }

    private void setRoomActive(boolean active) {
        // Set before notifying, so a listener added during a callback, which the snapshot loop
        // misses, is still told at once by addRoomStatusListener.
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
    public LiveRoom getLiveRoom() {
        // Null until entry succeeds, even though the liveRoom field is already set.
        return router.getLiveRoom();
    }

    @Override
    public void inviteToSpeak(IUserModel user) {
        // Invites by the user's number.
        liveRoom.getSpeakQueueVM().sendSpeakInviteReq(user.getNumber(), true);
    }

    @Override
    public void onDismissRollCall(boolean isAdmin) {
        // Closes the tool window under the rollcall key; isAdmin is not used.
        toolWindows.dismiss("rollcall");
    }

    @Override
    public void onDismissQAInteractive() {
    }

    @Override
    public void onDismissSetting() {
    }

    @Override
    public void addRoomStatusListener(IRoomStatusListener listener) {
        // A listener already present is ignored. A new one joining while the room is active is
        // told true at once, so it doesn't miss the change.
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
        // Listeners hear inactive first, while their views still exist; disposing next stops room
        // events from reaching torn-down views.
        setRoomActive(false);
        disposables.dispose();
        // toolWindows exists only if the room was entered.
        if (toolWindows != null) {
            toolWindows.destroy();
        }
        // Walks the whole content tree, so layers added anywhere, not just the tracked fields, get
        // onDestroy.
        destroyLayers(findViewById(android.R.id.content));
        if (liveRoom != null) {
            // Quits only when enterRoom returned a room.
            liveRoom.quitRoom();
        }
        super.onDestroy();
    }

    private void destroyLayers(View view) {
        // Depth-first: a layer's child layers are destroyed before the layer itself.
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
