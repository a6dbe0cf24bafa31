package com.baijiayun.groupclassui.window.bottommenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The room's menu bar: a teacher or assistant opens the courseware manager, the group setup and the
 * web page window; a student raises a hand and takes it down again.
 */
public class BottomMenuWindow extends InteractiveBaseWindow {
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    public BottomMenuWindow(Context context) {
        super(context);
        LiveRoom liveRoom = iRouter.getLiveRoom();
        boolean admin = liveRoom.isTeacherOrAssistant();
        ((LinearLayout) view).setOrientation(getOrientation());
        $.id(R.id.window_menu_courseware).visibility(admin ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true));
        $.id(R.id.window_menu_group).visibility(admin ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(true));
        $.id(R.id.window_menu_webpage).visibility(admin ? View.VISIBLE : View.GONE)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(true));
        $.id(R.id.window_menu_hand).visibility(admin ? View.GONE : View.VISIBLE).clicked(this::onHandClicked);
        if (!admin) {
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

    protected int getOrientation() {
        return LinearLayout.HORIZONTAL;
    }

    private void onHandClicked(View v) {
        if (speakApplyStatus == SpeakApplyStatus.None) {
            iRouter.getLiveRoom().getSpeakQueueVM().requestSpeakApply();
            setSpeakApplyStatus(SpeakApplyStatus.Applying);
        } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
            iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            setSpeakApplyStatus(SpeakApplyStatus.None);
        }
    }

    private void setSpeakApplyStatus(SpeakApplyStatus status) {
        speakApplyStatus = status;
        $.id(R.id.window_menu_hand).view().setSelected(status != SpeakApplyStatus.None);
    }
}
