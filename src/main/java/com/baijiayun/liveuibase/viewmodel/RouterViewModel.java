package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import kotlin.Unit;

/**
 * The room activity's view model: it holds the {@link LiveRoom} and the live data through which
 * the room's fragments and windows tell each other what happened or what to do. A screen gets it
 * from the activity's {@code ViewModelProvider}, so all share one instance.
 */
public class RouterViewModel extends ViewModel {

    /** Tabs of the question-and-answer window. */
    public enum QATabStatus {
        AllStatus, ToAnswer, ToPublish, Published
    }

    private LiveRoom liveRoom;
    /** True in the enterprise layout of the live room. */
    public boolean isLiveEE;
    private boolean qaOpen;

    private final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();
    private final MutableLiveData<Boolean> classStarted = new MutableLiveData<>();
    private final MutableLiveData<Unit> classEnd = new MutableLiveData<>();
    private final MutableLiveData<String> actionPresenterIn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showPresenterIn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionAutoMainVideo2FullScreen = new MutableLiveData<>();
    private final MutableLiveData<PPTView> pptViewData = new MutableLiveData<>();
    private final MutableLiveData<Integer> notifyPPTPageCurrent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> actionShowPPTManager = new MutableLiveData<>();
    private final MutableLiveData<BaseUIConstant.UploadType> actionChooseFiles = new MutableLiveData<>();
    private final MutableLiveData<Integer> drawTextSizeChange = new MutableLiveData<>();
    private final MutableLiveData<Unit> actionDismissLottery = new MutableLiveData<>();
    private final MutableLiveData<Boolean> action2MyQAList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasNewQaPublished = new MutableLiveData<>();
    private final MutableLiveData<Boolean> broadcastStatus = new MutableLiveData<>();
    private final MutableLiveData<Unit> startScreenShare = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showResponder = new MutableLiveData<>();
    private final MutableLiveData<Unit> redPacketPublish = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    /** Set by the room activity once the room is entered. */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /** The question-and-answer window is open (it sets this itself). */
    public void setQaOpen(boolean qaOpen) {
        this.qaOpen = qaOpen;
    }

    /** True once the room is entered and the main screen should come up. */
    public MutableLiveData<Boolean> getActionNavigateToMain() {
        return actionNavigateToMain;
    }

    public MutableLiveData<Boolean> isClassStarted() {
        return classStarted;
    }

    public MutableLiveData<Unit> getClassEnd() {
        return classEnd;
    }

    /** The presenter's user id; empty when the presenter left. */
    public MutableLiveData<String> getActionPresenterIn() {
        return actionPresenterIn;
    }

    /** The presenter's video came in. */
    public MutableLiveData<Boolean> getShowPresenterIn() {
        return showPresenterIn;
    }

    public MutableLiveData<Boolean> getActionAutoMainVideo2FullScreen() {
        return actionAutoMainVideo2FullScreen;
    }

    public MutableLiveData<PPTView> getPptViewData() {
        return pptViewData;
    }

    /** Page to show in the courseware. */
    public MutableLiveData<Integer> getNotifyPPTPageCurrent() {
        return notifyPPTPageCurrent;
    }

    public MutableLiveData<Boolean> getActionShowPPTManager() {
        return actionShowPPTManager;
    }

    /** The kind of file the user asked to upload; the activity opens the file picker. */
    public MutableLiveData<BaseUIConstant.UploadType> getActionChooseFiles() {
        return actionChooseFiles;
    }

    public MutableLiveData<Integer> getDrawTextSizeChange() {
        return drawTextSizeChange;
    }

    public MutableLiveData<Unit> getActionDismissLottery() {
        return actionDismissLottery;
    }

    /** Show the user's own questions. */
    public MutableLiveData<Boolean> getAction2MyQAList() {
        return action2MyQAList;
    }

    /** An answer was published; a new one while the window is closed keeps the dot on. */
    public MutableLiveData<Boolean> getHasNewQaPublished() {
        return hasNewQaPublished;
    }

    /** True while the user's screen is being broadcast. */
    public MutableLiveData<Boolean> getBroadcastStatus() {
        return broadcastStatus;
    }

    public MutableLiveData<Unit> getStartScreenShare() {
        return startScreenShare;
    }

    public MutableLiveData<Boolean> getShowResponder() {
        return showResponder;
    }

    public MutableLiveData<Unit> getRedPacketPublish() {
        return redPacketPublish;
    }

    // ---- the main video place (panel.BaseMainVideoFragment, speaklist) ----

    private Switchable mainVideoItem;
    private final MutableLiveData<Switchable> switch2MainVideo = new MutableLiveData<>();
    private final MutableLiveData<Switchable> removeMainVideo = new MutableLiveData<>();
    private final MutableLiveData<Switchable> switch2FullScreen = new MutableLiveData<>();
    private final MutableLiveData<Switchable> switch2MaxScreen = new MutableLiveData<>();

    /** What fills the main video place now (the placeholder while no video does). */
    public Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    public void setMainVideoItem(Switchable mainVideoItem) {
        this.mainVideoItem = mainVideoItem;
    }

    /** An item to move into the main video place. */
    public MutableLiveData<Switchable> getSwitch2MainVideo() {
        return switch2MainVideo;
    }

    /** An item to take out of the main video place. */
    public MutableLiveData<Switchable> getRemoveMainVideo() {
        return removeMainVideo;
    }

    /** The item the user put into full screen; null when it left full screen. */
    public MutableLiveData<Switchable> getSwitch2FullScreen() {
        return switch2FullScreen;
    }

    /** The item the user swapped with the PPT into the big place. */
    public MutableLiveData<Switchable> getSwitch2MaxScreen() {
        return switch2MaxScreen;
    }

    // ---- drawing (ppt.popupwindow) ----

    private final MutableLiveData<ColorSelectData> drawColorChange = new MutableLiveData<>();
    private final MutableLiveData<BaseGraphMenuWindow.OnShapeChangeModel> drawGraphChange = new MutableLiveData<>();
    private final MutableLiveData<WidthSelectData> drawWidthChange = new MutableLiveData<>();

    /** The colour picked in a drawing popup. */
    public MutableLiveData<ColorSelectData> getDrawColorChange() {
        return drawColorChange;
    }

    /** The shape picked in the shape popup. */
    public MutableLiveData<BaseGraphMenuWindow.OnShapeChangeModel> getDrawGraphChange() {
        return drawGraphChange;
    }

    /** The stroke width (and pen or marker) picked in a drawing popup. */
    public MutableLiveData<WidthSelectData> getDrawWidthChange() {
        return drawWidthChange;
    }

    // ---- the live room's toolbox (live.ui.pptpanel.ToolboxClickListener) ----

    private final MutableLiveData<kotlin.Pair<Integer, LPRoomRollCallResultModel>> showRollCall = new MutableLiveData<>();
    private final MutableLiveData<LPAnswerModel> answerStart = new MutableLiveData<>();
    private final MutableLiveData<kotlin.Pair<Boolean, LPBJTimerModel>> showTimer = new MutableLiveData<>();

    /** Open the roll call: its time (-1 for the admin's start page) and the last result, if any. */
    public MutableLiveData<kotlin.Pair<Integer, LPRoomRollCallResultModel>> getShowRollCall() {
        return showRollCall;
    }

    /** Open the answerer with this question. */
    public MutableLiveData<LPAnswerModel> getAnswerStart() {
        return answerStart;
    }

    /** Show (true) or close the timer with this model. */
    public MutableLiveData<kotlin.Pair<Boolean, LPBJTimerModel>> getShowTimer() {
        return showTimer;
    }
}
