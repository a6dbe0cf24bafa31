package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnLiveRoomListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDualTeacherViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPStudyRoomViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPCloudFileViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveShowViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUserViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * A room that has been entered: its state, its users' roles and the view models of its parts, all
 * on one connection to the room server. Made by {@link com.baijiayun.livecore.LiveSDK#enterRoom}.
 */
public class LiveRoom {
    /** Message types of the room itself. */
    static final String LOGIN_REQ = "login_req", LOGIN_RES = "login_res", USER_IN = "user_in",
            USER_OUT = "user_out", LOGIN_CONFLICT = "login_conflict", KICK_OUT = "kick_out",
            CLASS_START = "class_start", CLASS_END = "class_end", BROADCAST = "broadcast_send",
            CACHE_REQ = "cache_req", DEVICE_INFO = "device_info", PPT_VIDEO_SWITCH = "ppt_video_switch",
            DIVIDE_GROUP = "divide_group", FORBID_RAISE_HAND = "forbid_raise_hand",
            FORBID_STUDENT_SWITCH_PPT = "forbid_student_switch_ppt";
    /** The cache key the class state is kept under on the server. */
    static final String CACHE_CLASS = "class";

    private final Context context;
    private final LPRoomServer server;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LPEnterRoomNative enterRoom;
    private JsonObject loginRequest;
    private OnLiveRoomListener onLiveRoomListener;
    private boolean classStarted;
    private boolean syncPPTVideo = true;
    private boolean forbidRaiseHand;
    private boolean forbidStudentSwitchPPT;
    private IUserModel teacherUser;
    private IUserModel presenterUser;

    private final PublishSubject<Integer> classStart = PublishSubject.create();
    private final PublishSubject<Integer> classEnd = PublishSubject.create();
    private final BehaviorSubject<Boolean> classSwitch = BehaviorSubject.create();
    private final PublishSubject<IUserInModel> userIn = PublishSubject.create();
    private final PublishSubject<LPError> kickOut = PublishSubject.create();
    private final PublishSubject<LPResRoomLoginConflictModel> loginConflict = PublishSubject.create();
    private final PublishSubject<LPKVModel> broadcast = PublishSubject.create();
    private final PublishSubject<LPKVModel> broadcastCache = PublishSubject.create();
    private final PublishSubject<Boolean> forbidStudentSwitchPPTChange = PublishSubject.create();

    private LPChatViewModel chatVM;
    private LPOnlineUserViewModel onlineUserVM;
    private LPSpeakQueueViewModel speakQueueVM;
    private LPLiveShowViewModel liveShowVM;
    private LPMediaViewModel mediaVM;
    private LPToolBoxViewModel toolBoxVM;
    private LPDocListViewModel docListVM;
    private LPPlayer player;
    private LPRecorder recorder;
    private ZXYBVM zxybVM;
    private LPDualTeacherViewModel dualTeacherVM;
    private LPStudyRoomViewModel studyRoomVM;
    private LPCloudFileViewModel cloudFileVM;
    private LPQuizViewModel quizVM;

    /** Called by LiveSDK; the room is usable once {@link #login} has been answered. */
    public LiveRoom(Context context, LPRoomServer server) {
        this.context = context;
        this.server = server;
    }

    public Context getContext() {
        return context;
    }

    /** The connection the view models talk over. */
    public LPRoomServer getRoomServer() {
        return server;
    }

    /** What LiveSDK logs in with; kept for {@link #reconnect}. */
    public JsonObject getLoginRequest() {
        return loginRequest;
    }

    public void setLoginRequest(JsonObject loginRequest) {
        this.loginRequest = loginRequest;
    }

    /** Takes the server's answer to a login (from LiveSDK) and starts following the room. */
    public void onEntered(LPEnterRoomNative enterRoom) {
        this.enterRoom = enterRoom;
        disposables.clear();
        for (LPUserModel user : enterRoom.userList == null ? Collections.<LPUserModel>emptyList() : enterRoom.userList) {
            if (user.type == LPConstants.LPUserType.Teacher) teacherUser = user;
        }
        if (enterRoom.user.type == LPConstants.LPUserType.Teacher) teacherUser = enterRoom.user;
        presenterUser = teacherUser;
        disposables.add(server.observe(USER_IN, LPResRoomUserInModel.class).subscribe(model -> {
            if (model.user.type == LPConstants.LPUserType.Teacher) {
                teacherUser = model.user;
                if (presenterUser == null) presenterUser = model.user;
            }
            userIn.onNext(model);
        }));
        disposables.add(server.observe(USER_OUT, LPResRoomUserInModel.class).subscribe(model -> {
            if (teacherUser != null && model.user.number.equals(teacherUser.getNumber())
                    && !model.user.number.equals(getCurrentUser().getNumber())) {
                teacherUser = null;
            }
        }));
        disposables.add(server.observe(CLASS_START).subscribe(message -> setClassStarted(true, message)));
        disposables.add(server.observe(CLASS_END).subscribe(message -> setClassStarted(false, message)));
        disposables.add(server.observe(BROADCAST).subscribe(message -> {
            LPKVModel model = new LPKVModel(message.get("key").getAsString(),
                    message.has("value") ? message.get("value") : null);
            (message.has("cached") ? broadcastCache : broadcast).onNext(model);
        }));
        disposables.add(server.observe(PPT_VIDEO_SWITCH).subscribe(message -> syncPPTVideo = message.get("sync").getAsBoolean()));
        disposables.add(server.observe(FORBID_RAISE_HAND).subscribe(message -> forbidRaiseHand = message.get("forbid").getAsBoolean()));
        disposables.add(server.observe(FORBID_STUDENT_SWITCH_PPT).subscribe(message -> {
            forbidStudentSwitchPPT = message.get("forbid").getAsBoolean();
            forbidStudentSwitchPPTChange.onNext(forbidStudentSwitchPPT);
        }));
        disposables.add(server.observe(KICK_OUT)
                .filter(message -> getCurrentUser().getNumber().equals(message.get("to").getAsString()))
                .subscribe(message -> {
                    LPError error = new LPError(LPError.CODE_ERROR_LOGIN_KICK_OUT, "kicked out of the room");
                    kickOut.onNext(error);
                    tell(error);
                    quitRoom();
                }));
        disposables.add(server.observe(LOGIN_CONFLICT, LPResRoomLoginConflictModel.class).subscribe(message -> {
            loginConflict.onNext(message);
            tell(new LPError(LPError.CODE_ERROR_LOGIN_CONFLICT, "the same user logged in elsewhere"));
            quitRoom();
        }));
        disposables.add(server.observe(LPRoomServer.TYPE_DISCONNECTED).subscribe(message ->
                tell(new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, "connection to the room server lost"))));
        requestCache(CACHE_CLASS);
        requestCache(PPT_VIDEO_SWITCH);
        requestCache(FORBID_RAISE_HAND);
        requestCache(FORBID_STUDENT_SWITCH_PPT);
        // The parts that keep the room's lists follow it from the moment it is entered.
        getOnlineUserVM();
        getChatVM();
        getSpeakQueueVM();
        getToolBoxVM();
        getPlayer();
    }

    private void setClassStarted(boolean started, JsonObject message) {
        boolean changed = classStarted != started;
        classStarted = started;
        if (message.has("cached") && !started) return;
        if (started) classStart.onNext(0);
        else classEnd.onNext(0);
        if (changed) classSwitch.onNext(started);
    }

    private void tell(LPError error) {
        if (onLiveRoomListener != null) onLiveRoomListener.onError(error);
    }

    /** Asks the server for the last message it keeps under cacheKey. */
    public void requestCache(String cacheKey) {
        JsonObject body = new JsonObject();
        body.addProperty("cache_key", cacheKey);
        server.send(CACHE_REQ, body);
    }

    // ---- the room ----

    public long getRoomId() {
        return enterRoom.room.roomId;
    }

    public LPEnterRoomNative.LPRoomInfo getRoomInfo() {
        return enterRoom.room;
    }

    public LPConstants.LPRoomType getRoomType() {
        return enterRoom.room.roomType;
    }

    public LPConstants.TemplateType getTemplateType() {
        return enterRoom.room.templateType;
    }

    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        return enterRoom.room.smallClassTemplateType;
    }

    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return enterRoom == null ? null : enterRoom.partnerConfig;
    }

    public List<LPExpressionModel> getExpressions() {
        return enterRoom.expressions == null ? Collections.emptyList() : enterRoom.expressions;
    }

    public String getCustomizeTeacherLabel() {
        return enterRoom.room.customizeTeacherLabel;
    }

    public String getCustomizeAssistantLabel() {
        return enterRoom.room.customizeAssistantLabel;
    }

    public String getWhiteboardBackgroundUrl() {
        return enterRoom.room.whiteboardBackgroundUrl;
    }

    /** True when the room has no background image of its own. */
    public boolean isDefaultWhiteBoard() {
        return enterRoom.room.whiteboardBackgroundUrl == null || enterRoom.room.whiteboardBackgroundUrl.isEmpty();
    }

    // ---- users and roles ----

    public LPUserModel getCurrentUser() {
        return enterRoom.user;
    }

    /** The users the login answer found in the room (the current user not among them). */
    public List<LPUserModel> getLoginUserList() {
        return enterRoom.userList == null ? Collections.emptyList() : enterRoom.userList;
    }

    public IUserModel getTeacherUser() {
        return teacherUser;
    }

    public IUserModel getPresenterUser() {
        return presenterUser;
    }

    /** Set by the speak queue when the presenter changes. */
    public void setPresenterUser(IUserModel presenterUser) {
        this.presenterUser = presenterUser;
    }

    public boolean isTeacher() {
        return getCurrentUser() != null && getCurrentUser().type == LPConstants.LPUserType.Teacher;
    }

    public boolean isTeacherOrAssistant() {
        return isTeacher() || getCurrentUser() != null && getCurrentUser().type == LPConstants.LPUserType.Assistant;
    }

    /** What the current user may do as an admin: all for a teacher or assistant, null for others. */
    public LPAdminAuthModel getAdminAuth() {
        if (!isTeacherOrAssistant()) return null;
        LPAdminAuthModel auth = new LPAdminAuthModel();
        auth.answer = true;
        return auth;
    }

    /** A teacher or assistant who belongs to a group (not the whole room). */
    public boolean isGroupTeacherOrAssistant() {
        return isTeacherOrAssistant() && getCurrentUser().groupId > 0;
    }

    public Observable<IUserInModel> getObservableOfUserIn() {
        return userIn;
    }

    // ---- class ----

    public boolean isClassStarted() {
        return classStarted;
    }

    /** Starts class for the whole room; only a teacher or assistant may. */
    public LPError requestClassStart() {
        return requestClassState(CLASS_START);
    }

    public LPError requestClassEnd() {
        return requestClassState(CLASS_END);
    }

    private LPError requestClassState(String type) {
        if (!isTeacherOrAssistant()) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "only a teacher or assistant changes the class state");
        }
        JsonObject body = new JsonObject();
        body.addProperty("cache_key", CACHE_CLASS);
        server.send(type, body);
        return null;
    }

    public Observable<Integer> getObservableOfClassStart() {
        return classStart;
    }

    public Observable<Integer> getObservableOfClassEnd() {
        return classEnd;
    }

    /** The class state each time it changes, starting with the current one once known. */
    public Observable<Boolean> getObservableOfClassSwitch() {
        return classSwitch;
    }

    public Observable<LPError> getObservableOfKickOut() {
        return kickOut;
    }

    /** The same user logged in elsewhere (the room is left right after). */
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConflict() {
        return loginConflict;
    }

    /** Sends a teacher's kick-out of the user with the given number. */
    public void requestKickOut(String number) {
        JsonObject body = new JsonObject();
        body.addProperty("to", number);
        server.send(KICK_OUT, body);
    }

    // ---- broadcast ----

    /** Sends a key and value to the whole room; with cache, the server keeps it for latecomers. */
    public void sendBroadcast(String key, Object value, boolean cache) {
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.add("value", LPJsonUtils.gson.toJsonTree(value));
        if (cache) body.addProperty("cache_key", BROADCAST + ":" + key);
        server.send(BROADCAST, body);
    }

    public void requestBroadcastCache(String key) {
        requestCache(BROADCAST + ":" + key);
    }

    public Observable<LPKVModel> getObservableOfBroadcast() {
        return broadcast;
    }

    public Observable<LPKVModel> getObservableOfBroadcastCache() {
        return broadcastCache;
    }

    /** The room's document windows as they open, move, resize and close. */
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return server.observe("doc_view_update", LPDocViewUpdateModel.class);
    }

    // ---- other room requests ----

    /** Tells the room about this user's device (os, client, ip, device states). */
    public void uploadDeviceInfo(Map<String, String> info) {
        JsonObject body = LPJsonUtils.toJsonObject(info);
        body.addProperty("user_number", getCurrentUser().getNumber());
        server.send(DEVICE_INFO, body);
    }

    /** Whether the PPT and the main video are swapped for the whole room (teacher's choice). */
    public boolean isSyncPPTVideo() {
        return syncPPTVideo;
    }

    public LPError requestPPTVideoSwitch(boolean sync) {
        if (!isTeacherOrAssistant()) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "only a teacher or assistant switches PPT and video");
        }
        JsonObject body = new JsonObject();
        body.addProperty("sync", sync);
        body.addProperty("cache_key", PPT_VIDEO_SWITCH);
        server.send(PPT_VIDEO_SWITCH, body);
        return null;
    }

    public void requestDivideGroup(LPDivideGroupModel model) {
        server.send(DIVIDE_GROUP, model);
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHand;
    }

    public void requestForbidRaiseHand(boolean forbid) {
        JsonObject body = new JsonObject();
        body.addProperty("forbid", forbid);
        body.addProperty("cache_key", FORBID_RAISE_HAND);
        server.send(FORBID_RAISE_HAND, body);
    }

    /** Whether students are forbidden to turn the PPT pages themselves (teacher's choice). */
    public boolean getForbidStudentSwitchPPTStatus() {
        return forbidStudentSwitchPPT;
    }

    public void requestForbidStudentSwitchPPT(boolean forbid) {
        JsonObject body = new JsonObject();
        body.addProperty("forbid", forbid);
        body.addProperty("cache_key", FORBID_STUDENT_SWITCH_PPT);
        server.send(FORBID_STUDENT_SWITCH_PPT, body);
    }

    /** The forbid state each time the room hears it. */
    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidStudentSwitchPPTChange;
    }

    /** The room relays another room's class. */
    public boolean isBroadcasting() {
        return enterRoom.room.broadcasting;
    }

    // ---- view models and media ----

    public ChatVM getChatVM() {
        if (chatVM == null) chatVM = new LPChatViewModel(this);
        return chatVM;
    }

    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) onlineUserVM = new LPOnlineUserViewModel(this);
        return onlineUserVM;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        if (speakQueueVM == null) speakQueueVM = new LPSpeakQueueViewModel(this);
        return speakQueueVM;
    }

    public LiveShowVM getLiveShowVM() {
        if (liveShowVM == null) {
            liveShowVM = new LPLiveShowViewModel(this);
            liveShowVM.start();
        }
        return liveShowVM;
    }

    public LPMediaVM getMediaVM() {
        if (mediaVM == null) mediaVM = new LPMediaViewModel(this);
        return mediaVM;
    }

    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) toolBoxVM = new LPToolBoxViewModel(this);
        return toolBoxVM;
    }

    /** The room's documents and homework. */
    public DocListVM getDocListVM() {
        if (docListVM == null) docListVM = new LPDocListViewModel(this);
        return docListVM;
    }

    public LPPlayer getPlayer() {
        if (player == null) player = new LPPlayer(this);
        return player;
    }

    /** The handwriting boards this user pairs over Bluetooth. */
    public ZXYBVM getZXYBVM() {
        if (zxybVM == null) zxybVM = new ZXYBVM();
        return zxybVM;
    }

    public DualTeacherVM getDualTeacherVM() {
        if (dualTeacherVM == null) dualTeacherVM = new LPDualTeacherViewModel(this);
        return dualTeacherVM;
    }

    public StudyRoomVM getStudyRoomVM() {
        if (studyRoomVM == null) studyRoomVM = new LPStudyRoomViewModel(this);
        return studyRoomVM;
    }

    /** The cloud disk on the web server. */
    public CloudFileVM getCloudFileVM() {
        if (cloudFileVM == null) cloudFileVM = new LPCloudFileViewModel();
        return cloudFileVM;
    }

    /** The room's quizzes; made at first use, it asks the server for the running one. */
    public QuizVM getQuizVM() {
        if (quizVM == null) quizVM = new LPQuizViewModel(this);
        return quizVM;
    }

    public LPRecorder getRecorder() {
        if (recorder == null) recorder = new LPRecorder(this);
        return recorder;
    }

    // ---- connection ----

    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        this.onLiveRoomListener = listener;
    }

    /** Connects and logs in again with what entered the room; the listener hears how it goes. */
    public void reconnect(LPLaunchListener listener) {
        com.baijiayun.livecore.LiveSDK.login(this, listener);
    }

    /** Leaves the room: its view models stop and the connection closes. */
    public void quitRoom() {
        disposables.clear();
        if (chatVM != null) chatVM.destroy();
        if (onlineUserVM != null) onlineUserVM.destroy();
        if (speakQueueVM != null) speakQueueVM.destroy();
        if (liveShowVM != null) liveShowVM.destroy();
        if (toolBoxVM != null) toolBoxVM.destroy();
        if (docListVM != null) docListVM.destroy();
        if (cloudFileVM != null) cloudFileVM.destroy();
        if (quizVM != null) quizVM.destroy();
        if (recorder != null) recorder.stopPublishing();
        if (player != null) player.release();
        server.close();
    }
}
