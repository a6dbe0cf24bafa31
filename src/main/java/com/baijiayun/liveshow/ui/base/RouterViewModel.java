package com.baijiayun.liveshow.ui.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import kotlin.Unit;

/**
 * The live-show activity's view model: the {@link LiveRoom} and the live data through which the
 * room's fragments and the activity tell each other what happened or what to do. Every fragment
 * gets it from the activity's {@code ViewModelProvider}, so all share one instance.
 */
public class RouterViewModel extends ViewModel {
    private LiveRoom liveRoom;
    private final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();
    private final MutableLiveData<LPError> actionShowError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> classStarted = new MutableLiveData<>();
    private final MutableLiveData<IUserModel> teacherIn = new MutableLiveData<>();
    private final MutableLiveData<Integer> speakApplyCount = new MutableLiveData<>();
    private final MutableLiveData<Unit> updateTeacherSpeakButton = new MutableLiveData<>();
    private final MutableLiveData<Integer> giftCount = new MutableLiveData<>();
    private final MutableLiveData<Integer> userCount = new MutableLiveData<>();
    private final MutableLiveData<LPLiveGiftModel> actionLiveGiftSend = new MutableLiveData<>();
    private final MutableLiveData<Integer> actionLiveLikeCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionProductVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionShowSendMessageFragment = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldShowTecSupport = new MutableLiveData<>();
    private final MutableLiveData<IMediaModel> showStudentVideoMenu = new MutableLiveData<>();
    private final MutableLiveData<String> speakMessage = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /** Set by the activity when it enters the room. */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /** True once the room is entered: the room's main screen comes up. */
    public MutableLiveData<Boolean> getActionNavigateToMain() {
        return actionNavigateToMain;
    }

    /** A launch error or kick-out: the error page. */
    public MutableLiveData<LPError> getActionShowError() {
        return actionShowError;
    }

    public MutableLiveData<Boolean> isClassStarted() {
        return classStarted;
    }

    /** The teacher in the room, null once the teacher left. */
    public MutableLiveData<IUserModel> isTeacherIn() {
        return teacherIn;
    }

    /** Open speak applications (the teacher's count). */
    public MutableLiveData<Integer> getSpeakApplyCount() {
        return speakApplyCount;
    }

    public MutableLiveData<Unit> getUpdateTeacherSpeakButton() {
        return updateTeacherSpeakButton;
    }

    /** All gifts received (teachers and assistants only). */
    public MutableLiveData<Integer> getGiftCount() {
        return giftCount;
    }

    public MutableLiveData<Integer> getUserCount() {
        return userCount;
    }

    /** The next gift to show. */
    public MutableLiveData<LPLiveGiftModel> getActionLiveGiftSend() {
        return actionLiveGiftSend;
    }

    public MutableLiveData<Integer> getActionLiveLikeCount() {
        return actionLiveLikeCount;
    }

    public MutableLiveData<Boolean> getActionProductVisible() {
        return actionProductVisible;
    }

    /** True: the send-message page opens. */
    public MutableLiveData<Boolean> getActionShowSendMessageFragment() {
        return actionShowSendMessageFragment;
    }

    /** Whether the partner shows the tech-support line (known at launch step 2, once the login answer has brought the partner config). */
    public MutableLiveData<Boolean> getShouldShowTecSupport() {
        return shouldShowTecSupport;
    }

    /** A teacher tapped a speaker's video: that speaker's menu. */
    public MutableLiveData<IMediaModel> getShowStudentVideoMenu() {
        return showStudentVideoMenu;
    }

    /** The student's speak state line. */
    public MutableLiveData<String> getSpeakMessage() {
        return speakMessage;
    }
}
