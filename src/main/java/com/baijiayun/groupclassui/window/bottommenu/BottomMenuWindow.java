/*
 * Sets up the buttons once, in the constructor, by the current user's role and whether the room is
 * a study room, and turns most clicks into router events for other windows to act on. For a
 * student it keeps a hand-raise state: a tap asks to speak or withdraws the request, and the
 * speak-response stream for this user sets Speaking or back to None, which the hand icon's
 * selected state mirrors. The constructor reads iRouter.getLiveRoom() at once, so it needs a
 * RouterListener context whose room is already set.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The room's menu bar: a teacher or assistant opens the courseware manager, the group setup, the
 * web page window and the toolbox; a student raises a hand and takes it down again. Everyone opens
 * the chat input; in a study room, the ranking, and the teacher side picks the mode.
 */
public class BottomMenuWindow extends InteractiveBaseWindow {
    /**
     * Applying is only ever set locally by a tap; the server's answer moves it to Speaking or
     * None.
     */
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    public BottomMenuWindow(Context context) {
        super(context);
        LiveRoom liveRoom = iRouter.getLiveRoom();
        boolean admin = liveRoom.isTeacherOrAssistant();
        ((LinearLayout) view).setOrientation(getOrientation());
        // Admin-only buttons get their listener either way; while hidden (GONE) they cannot be
        // tapped.
        $.id(R.id.window_menu_courseware).visibility(admin ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true));
        $.id(R.id.window_menu_group).visibility(admin ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(true));
        $.id(R.id.window_menu_webpage).visibility(admin ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(true));
        // The hand button is the reverse: shown to everyone but teachers and assistants.
        $.id(R.id.window_menu_hand).visibility(admin ? View.GONE : View.VISIBLE).clicked(this::onHandClicked);
        $.id(R.id.window_menu_toolbox).visibility(admin ? View.VISIBLE : View.GONE).clicked(this::onToolboxClicked);
        boolean studyRoom = liveRoom.getStudyRoomVM().isStudyRoom();
        // Mode choice needs both a teacher or assistant and a study room; the ranking below needs
        // only the study room.
        $.id(R.id.window_menu_study_mode).visibility(admin && studyRoom ? View.VISIBLE : View.GONE).clicked(this::onStudyModeClicked);
        $.id(R.id.window_menu_study_rank).visibility(studyRoom ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.StudyRankDialog).onNext(true));
        // Chat input is shown to every role.
        $.id(R.id.window_menu_chat).clicked(v -> iRouter.getSubjectByKey(EventKey.ChatInput).onNext(true));
        if (!admin) {
            // Only responses about this user, matched by user id, change the state: agreed gives
            // Speaking, anything else None.
            compositeDisposable.add(liveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                    .filter(model -> model.getUser().getUserId().equals(liveRoom.getCurrentUser().getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> setSpeakApplyStatus(model.isApplyAgreed() ? SpeakApplyStatus.Speaking : SpeakApplyStatus.None)));
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_group_window_menu, null);
    }

    /**
     * A subclass can return VERTICAL to lay the buttons out in a column.
     */
    protected int getOrientation() {
        return LinearLayout.HORIZONTAL;
    }

    /** The toolbox, above the menu: its web page opens the web page window, each other tool its window over the room. */
    private void onToolboxClicked(View v) {
        // A new toolbox is made on each tap; each tool only sends its event and leaves opening the
        // window to subscribers.
        ToolboxWindow toolbox = new ToolboxWindow(context);
        toolbox.setClickListener(new ToolboxWindow.OnClickListener() {
            @Override public void onBrowserClick() { iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(true); }
            @Override public void onSmallBlackboardClick() { iRouter.getSubjectByKey(EventKey.SmallBlackboard).onNext(true); }
            @Override public void onTimerClick() { iRouter.getSubjectByKey(EventKey.Timer).onNext(true); }
            @Override public void onAnswererClick() { iRouter.getSubjectByKey(EventKey.Answerer).onNext(true); }
            @Override public void onResponderClick() { iRouter.getSubjectByKey(EventKey.Responder).onNext(true); }
            @Override public void onRedPacketClick() { }
            @Override public void onRollCallClick() { iRouter.getSubjectByKey(EventKey.RollCall).onNext(true); }
            @Override public void onScreenShareClick() { }
            @Override public boolean isClickable() { return true; }
        });
        toolbox.setDirectionMode(1);
        toolbox.show(v);
    }

    /** The teacher side picks the study room's mode. */
    private void onStudyModeClicked(View v) {
        // The chosen mode is sent to the server as a request.
        StudyModeWindow modes = new StudyModeWindow(context, iRouter);
        modes.setItemClickListener(mode -> iRouter.getLiveRoom().getStudyRoomVM().requestStudyRoomMode(mode));
        modes.show(v);
    }

    private void onHandClicked(View v) {
        // None asks to speak and Applying withdraws; while Speaking a tap does nothing.
        if (speakApplyStatus == SpeakApplyStatus.None) {
            iRouter.getLiveRoom().getSpeakQueueVM().requestSpeakApply();
            // Set at once rather than on a server reply, so the icon reacts immediately and a
            // second tap can cancel.
            setSpeakApplyStatus(SpeakApplyStatus.Applying);
        } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
            iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            setSpeakApplyStatus(SpeakApplyStatus.None);
        }
    }

    private void setSpeakApplyStatus(SpeakApplyStatus status) {
        speakApplyStatus = status;
        // Selected in Applying and in Speaking.
        $.id(R.id.window_menu_hand).view().setSelected(status != SpeakApplyStatus.None);
    }
}
