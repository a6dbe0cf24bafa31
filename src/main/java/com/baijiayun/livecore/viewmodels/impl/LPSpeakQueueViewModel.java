/*
 * Keeps one room's speaking state on this client and drives it from room-server messages. start()
 * subscribes a handler to each message type; each handler updates the shared maps, lists and sets
 * and then emits on the subjects the UI observes. Most requests (apply, invite, remote control,
 * presenter, mirror and drawing changes) only send a message and leave local state to the handler
 * of its relayed copy, so the sender and other clients run the same code. Published media sit in
 * activeMedia keyed by media id, while applyList, invitedNumbers and the mirror and drawing sets
 * hold user numbers or stream ids. The constructor calls start(); destroy() ends the subscriptions
 * and any running countdown.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Speaking in a room. A student applies (counting down {@code speakApplyCountDown} seconds, then
 * withdrawing) or cancels; a teacher or assistant keeps the apply list and agrees or disagrees, at
 * most {@code maxSpeakers} students speaking at once. Active users follow the room's
 * {@code media_publish} notices; a late joiner asks the publishers for theirs. Presenter, mirror
 * modes and students' drawing permission are kept on the room server's cache for latecomers. An
 * assist camera is a user numbered {@code <owner number>_camera}, entering by the join code
 * {@code <owner code>_camera}. Everything follows the messages the room server relays, the
 * sender's own echo included.
 */
public class LPSpeakQueueViewModel implements SpeakQueueVM {
    /**
     * Message names on the room server. The same string is used to observe and to send, and for
     * three of them to request the server's cached copy.
     */
    static final String MEDIA_PUBLISH = "media_publish", ACTIVE_USERS_REQ = "active_users_req",
            ACTIVE_USERS_RES = "active_users_res", SPEAK_APPLY = "speak_apply",
            SPEAK_APPLY_CANCEL = "speak_apply_cancel", SPEAK_APPLY_RES = "speak_apply_res",
            SPEAK_INVITE = "speak_invite", MEDIA_REMOTE_CONTROL = "media_remote_control",
            PRESENTER_CHANGE = "presenter_change", MIRROR_MODE_SWITCH = "mirror_mode_switch",
            STUDENT_DRAWING_AUTH = "student_drawing_auth", AS_CAMERA_STOP = "as_camera_stop",
            USER_OUT = "user_out";
    /** What an assist camera's number and join code add to its owner's. */
    static final String AS_CAMERA_SUFFIX = "_camera";

    private final LiveRoom liveRoom;
    /**
     * Holds every subscription made in start(); start() itself clears it before resubscribing, and
     * destroy() clears it too.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Published media by media id, in the order they came. */
    private final Map<String, LPMediaModel> activeMedia = new LinkedHashMap<>();
    /**
     * The last mixed-stream notice that had audio or video on, or null. isMixStreamClass reads
     * null as no mixed stream.
     */
    private LPMediaModel mixedStreamingModel;
    /**
     * Applicants in arrival order, kept only by a teacher or assistant; onSpeakApply returns
     * before filling it on a student's client.
     */
    private final List<IUserModel> applyList = new ArrayList<>();
    /** Numbers this teacher invited and who have not answered. */
    private final Set<String> invitedNumbers = new LinkedHashSet<>();
    /**
     * True from a successful apply send until the answer, a cancel or the timeout. It blocks a
     * second apply and decides whether the echo starts the countdown.
     */
    private boolean applying;
    /**
     * The running countdown or null; startCountDown disposes the old one first, so at most one
     * runs.
     */
    private Disposable countDown;
    /**
     * Listener of the latest apply; startCountDown captures it when the countdown begins.
     */
    private OnSpeakApplyCountDownListener countDownListener;
    /**
     * Only stored here; onPresenterChange reads it to decide whether to emit on
     * mixModePresenterChange.
     */
    private boolean mixModeOn;
    /**
     * The close_old_media flag of the last presenter change, cached replays included.
     */
    private boolean closeOldPresenterMedia;
    /**
     * Stream ids mirrored horizontally (verticalMirrorSet below holds the vertical ones). Each
     * mirror message replaces them whole; nothing edits them in place.
     */
    private Set<String> horizontalMirrorSet = new LinkedHashSet<>();
    private Set<String> verticalMirrorSet = new LinkedHashSet<>();
    /**
     * Numbers of students allowed to draw; each drawing message replaces the whole set.
     */
    private Set<String> drawingAuthSet = new LinkedHashSet<>();

    /**
     * Plain subjects: a subscriber sees only events emitted after it subscribes, and current state
     * is read through the getters.
     */
    private final PublishSubject<List<IMediaModel>> activeUsers = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaPublish = PublishSubject.create();
    private final PublishSubject<IMediaModel> mixModeMediaPublish = PublishSubject.create();
    private final PublishSubject<IUserModel> mixModePresenterChange = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> mediaControl = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> mediaControlDeny = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaDeny = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> speakResponse = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> speakApplyResResult = PublishSubject.create();
    private final PublishSubject<IMediaModel> speakApply = PublishSubject.create();
    private final PublishSubject<IMediaModel> speakApplyDeny = PublishSubject.create();
    /**
     * A behavior subject, so a later subscriber first receives the last mode that was set.
     */
    private final BehaviorSubject<Boolean> webrtcMode = BehaviorSubject.create();
    private final PublishSubject<LPMirrorModeModel> mirrorMode = PublishSubject.create();
    private final PublishSubject<BJYRtcCommon.VideoMirrorMode> mySelfMirrorMode = PublishSubject.create();
    private final PublishSubject<String> presenterIn = PublishSubject.create();
    private final PublishSubject<String> presenterChange = PublishSubject.create();
    private final PublishSubject<Boolean> drawingAuth = PublishSubject.create();
    private final PublishSubject<Boolean> studentDrawingAuth = PublishSubject.create();
    private final PublishSubject<Boolean> stopAsCamera = PublishSubject.create();

    /**
     * Subscribes at once, so messages are followed from construction on.
     */
    public LPSpeakQueueViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        start();
    }

    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    private String myNumber() {
        return liveRoom.getCurrentUser().getNumber();
    }

    /**
     * Returns the sender's number from the relayed message's from object. It is null when from is
     * missing, is not an object or has no number.
     */
    private static String fromNumber(JsonObject message) {
        JsonElement from = message.get("from");
        return from != null && from.isJsonObject() && from.getAsJsonObject().has("number")
                ? from.getAsJsonObject().get("number").getAsString() : null;
    }

    /**
     * Same as fromNumber, but for the sender's userId, which becomes senderUserId on the models
     * emitted to the UI.
     */
    private static String fromUserId(JsonObject message) {
        JsonElement from = message.get("from");
        return from != null && from.isJsonObject() && from.getAsJsonObject().has("userId")
                ? from.getAsJsonObject().get("userId").getAsString() : null;
    }

    /**
     * A message carrying cached is a replay of server state answering requestCache, not a live
     * change. The handlers skip their side effects for it.
     */
    private static boolean isCached(JsonObject message) {
        return message.has("cached");
    }

    /** Follows the room's speaking messages and asks for what the room already holds. */
    @Override
    public void start() {
        // Clearing first keeps a repeated start() from subscribing twice to each message.
        disposables.clear();
        disposables.add(server().observe(MEDIA_PUBLISH, LPMediaModel.class).subscribe(this::onMediaPublish));
        disposables.add(server().observe(ACTIVE_USERS_REQ).subscribe(this::onActiveUsersReq));
        // Only answers addressed to this user are taken in, and they go through the same path as a
        // live publish notice.
        disposables.add(server().observe(ACTIVE_USERS_RES)
                .filter(message -> myNumber().equals(message.get("to").getAsString()))
                .subscribe(message -> onMediaPublish(LPJsonUtils.parseJsonObject(message.get("media"), LPMediaModel.class))));
        disposables.add(server().observe(SPEAK_APPLY).subscribe(this::onSpeakApply));
        disposables.add(server().observe(SPEAK_APPLY_CANCEL).subscribe(message -> removeApply(fromNumber(message))));
        disposables.add(server().observe(SPEAK_APPLY_RES).subscribe(this::onSpeakApplyRes));
        disposables.add(server().observe(SPEAK_INVITE).subscribe(this::onSpeakInvite));
        disposables.add(server().observe(MEDIA_REMOTE_CONTROL).subscribe(this::onMediaControl));
        disposables.add(server().observe(PRESENTER_CHANGE).subscribe(this::onPresenterChange));
        disposables.add(server().observe(MIRROR_MODE_SWITCH).subscribe(this::onMirrorMode));
        disposables.add(server().observe(STUDENT_DRAWING_AUTH).subscribe(this::onDrawingAuth));
        // stopAsCameraUser on the owner sends this; the addressed camera user stops publishing and
        // then reports it.
        disposables.add(server().observe(AS_CAMERA_STOP)
                .filter(message -> myNumber().equals(message.get("to").getAsString()))
                .subscribe(message -> {
                    stopPublish();
                    stopAsCamera.onNext(true);
                }));
        disposables.add(server().observe(USER_OUT, LPResRoomUserInModel.class).subscribe(this::onUserOut));
        // When a user with the current presenter's number enters, the full user object replaces
        // the stored presenter, such as the nameless model built in onPresenterChange.
        disposables.add(liveRoom.getObservableOfUserIn().subscribe(model -> {
            IUserModel user = model.getUser();
            if (user != null && user.getNumber().equals(getPresenter())) {
                liveRoom.setPresenterUser(user);
                presenterIn.onNext(user.getNumber());
            }
        }));
        // Asks the server to replay the presenter, mirror and drawing state. The handlers treat
        // replies that carry cached as replays.
        liveRoom.requestCache(PRESENTER_CHANGE);
        liveRoom.requestCache(MIRROR_MODE_SWITCH);
        liveRoom.requestCache(STUDENT_DRAWING_AUTH);
        // Broadcasts a request for published media; each publisher answers in onActiveUsersReq.
        server().send(ACTIVE_USERS_REQ, (JsonObject) null);
    }

    @Override
    public void destroy() {
        // The subjects stay open, so a later start() can subscribe again.
        disposables.clear();
        stopCountDown();
    }

    // ---- active users ----

    private void onMediaPublish(LPMediaModel model) {
        // A mixed stream is tracked apart from activeMedia and is forwarded whether it is on or
        // off.
        if (model.mixedStream) {
            mixedStreamingModel = model.videoOn || model.audioOn ? model : null;
            mixModeMediaPublish.onNext(model);
            return;
        }
        if (model.user == null) return;
        LPMediaModel known = activeMedia.get(model.getMediaId());
        boolean on = model.videoOn || model.audioOn;
        // Only real changes pass. An unknown media that is off is dropped, and so is a known one
        // with the same audio and video flags. E.g. known as video on and audio off, a notice with
        // both on passes and replaces it; a repeat of that notice is then dropped.
        if (known == null ? !on : known.videoOn == model.videoOn && known.audioOn == model.audioOn) return;
        if (on) {
            activeMedia.put(model.getMediaId(), model);
            // A user who starts publishing is no longer an applicant; removeApply emits the apply
            // deny for that user.
            removeApply(model.user.number);
        } else {
            activeMedia.remove(model.getMediaId());
        }
        mediaPublish.onNext(model);
        // Emits both the single change and the whole new list.
        activeUsers.onNext(getActiveUserList());
    }

    /** Each publisher answers a late joiner's request with its own media. */
    private void onActiveUsersReq(JsonObject message) {
        String requester = fromNumber(message);
        // Ignores this user's own echoed request and any request without a sender number.
        if (requester == null || requester.equals(myNumber())) return;
        // Answers only with media this user publishes, one addressed message per media, iterating
        // over a copy of the values.
        for (LPMediaModel model : new ArrayList<>(activeMedia.values())) {
            if (!myNumber().equals(model.user.number)) continue;
            JsonObject body = new JsonObject();
            body.addProperty("to", requester);
            body.add("media", LPJsonUtils.gson.toJsonTree(model));
            server().send(ACTIVE_USERS_RES, body);
        }
    }

    private void onUserOut(LPResRoomUserInModel model) {
        if (model.user == null) return;
        String number = model.user.number;
        // Everything held for a leaving user goes: the invitation, the application and each of
        // that user's media. The active list is re-emitted only if some media were removed.
        invitedNumbers.remove(number);
        removeApply(number);
        boolean changed = false;
        for (LPMediaModel media : new ArrayList<>(activeMedia.values())) {
            if (number.equals(media.user.number)) {
                activeMedia.remove(media.getMediaId());
                changed = true;
            }
        }
        if (changed) activeUsers.onNext(getActiveUserList());
    }

    @Override
    public List<IMediaModel> getActiveUserList() {
        // A fresh copy in publish order, which callers may change.
        return new ArrayList<>(activeMedia.values());
    }

    /** The speaking users, then the applicants (with their media off). */
    @Override
    public List<IMediaModel> getSpeakQueueList() {
        // Extends getActiveUserList's copy, so activeMedia stays untouched.
        List<IMediaModel> queue = getActiveUserList();
        for (IUserModel user : applyList) queue.add(mediaOf(user, false));
        return queue;
    }

    /** Answers are sent to the requester only; the current list is emitted at once as well. */
    @Override
    public void requestActiveUsers() {
        server().send(ACTIVE_USERS_REQ, (JsonObject) null);
        activeUsers.onNext(getActiveUserList());
    }

    @Override
    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsers;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublish;
    }

    @Override
    public Observable<IMediaModel> getObservableOfMixModeMediaPublish() {
        return mixModeMediaPublish;
    }

    @Override
    public IMediaModel getMixedStreamingModel() {
        return mixedStreamingModel;
    }

    private boolean isActive(String number) {
        // Matches by user number across all media, so a user with several media counts as one.
        for (LPMediaModel model : activeMedia.values()) {
            if (model.user.number.equals(number)) return true;
        }
        return false;
    }

    /** Counts the users other than teachers who publish something. */
    @Override
    public boolean isSpeakersFull() {
        // Collects distinct numbers, so several media of one user count once. E.g. with
        // maxSpeakers 2, a student A publishing camera and screen, another non-teacher B and the
        // teacher T, the set is {A, B}; its size 2 means full.
        Set<String> speakers = new HashSet<>();
        for (LPMediaModel model : activeMedia.values()) {
            if (model.user.type != LPConstants.LPUserType.Teacher) speakers.add(model.user.number);
        }
        return speakers.size() >= liveRoom.getPartnerConfig().maxSpeakers;
    }

    @Override
    public void stopPublish() {
        liveRoom.getRecorder().stopPublishing();
    }

    /**
     * Wraps a user as a media model with audio and video both on or both off. An LPUserModel is
     * reused; any other IUserModel is copied into one by number, name and type.
     */
    private static LPMediaModel mediaOf(IUserModel user, boolean on) {
        LPMediaModel model = new LPMediaModel();
        model.user = user instanceof LPUserModel ? (LPUserModel) user
                : new LPUserModel(user.getNumber(), user.getName(), user.getType());
        model.videoOn = on;
        model.audioOn = on;
        return model;
    }

    // ---- applying ----

    @Override
    public void requestSpeakApply() {
        // With no listener the application still times out; nobody is told.
        requestSpeakApply(null);
    }

    /**
     * Sends the application; once its echo arrives the listener hears the seconds left each second
     * and, when none are left, the application is withdrawn and the listener told. Once agreed,
     * this user attaches camera and microphone and publishes.
     */
    @Override
    public void requestSpeakApply(OnSpeakApplyCountDownListener listener) {
        // Sends nothing while an application is pending, for a teacher or assistant, for a user
        // already publishing, or while raising hands is forbidden.
        if (applying || liveRoom.isTeacherOrAssistant() || isActive(myNumber())
                || liveRoom.getForbidRaiseHandStatus()) {
            return;
        }
        countDownListener = listener;
        // applying becomes true only if the send succeeded. The countdown waits for the echo in
        // onSpeakApply.
        applying = server().send(SPEAK_APPLY, (JsonObject) null);
    }

    @Override
    public void cancelSpeakApply() {
        // Stops the countdown even with no pending application, but sends the cancel only when one
        // is pending.
        stopCountDown();
        if (!applying) return;
        applying = false;
        server().send(SPEAK_APPLY_CANCEL, (JsonObject) null);
    }

    private void startCountDown() {
        stopCountDown();
        // A count of zero or less disables the timeout, so the application stays until it is
        // answered or cancelled.
        int total = liveRoom.getPartnerConfig().speakApplyCountDown;
        if (total <= 0) return;
        // Captured so that a later apply with another listener cannot redirect this run.
        OnSpeakApplyCountDownListener listener = countDownListener;
        // Each second is its own delay on the main looper's clock (interval reschedules by the wall clock).
        countDown = Observable.range(0, total + 1)
                .concatMap(tick -> Observable.just(tick).delay(tick == 0 ? 0 : 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                .subscribe(tick -> {
                    // There are total + 1 ticks: the first comes at once and each next one a
                    // second after the previous. E.g. with total 3, ticks 0, 1 and 2 at 0, 1 and 2
                    // s report 3, 2 and 1 left; tick 3 at 3 s withdraws the application and calls
                    // onTimeOut.
                    int remaining = total - tick.intValue();
                    if (remaining > 0) {
                        if (listener != null) listener.onTimeCountDown(remaining, total);
                        return;
                    }
                    // cancelSpeakApply disposes this very countdown and sends the cancel, so other
                    // clients drop the applicant.
                    cancelSpeakApply();
                    if (listener != null) listener.onTimeOut();
                });
    }

    private void stopCountDown() {
        // Set to null so that a repeated stop does nothing.
        if (countDown != null) countDown.dispose();
        countDown = null;
    }

    private void onSpeakApply(JsonObject message) {
        LPUserModel user = LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class);
        // The applicant's own echo only starts the countdown, and only while still applying; if a
        // cancel was already sent, the countdown never starts.
        if (user.number.equals(myNumber())) {
            if (applying) startCountDown();
            return;
        }
        // Students keep no apply list.
        if (!liveRoom.isTeacherOrAssistant()) return;
        // A repeat application is listed once, as far as contains() judges the users equal, but it
        // is emitted again.
        if (!applyList.contains(user)) applyList.add(user);
        speakApply.onNext(mediaOf(user, true));
        // An applicant this teacher invited is agreed to at once, and the invitation is used up.
        if (invitedNumbers.remove(user.number)) agreeSpeakApply(user.number);
    }

    /** Takes an applicant off the list; the list's watchers hear it through the apply deny. */
    private void removeApply(String number) {
        // Stops after the first match, which also keeps the removal from disturbing the loop. An
        // unknown number does nothing and emits nothing.
        for (IUserModel user : applyList) {
            if (user.getNumber().equals(number)) {
                applyList.remove(user);
                speakApplyDeny.onNext(mediaOf(user, false));
                return;
            }
        }
    }

    /**
     * Returns null when the number has not applied.
     */
    private IUserModel applicant(String number) {
        for (IUserModel user : applyList) {
            if (user.getNumber().equals(number)) return user;
        }
        return null;
    }

    /** Agrees unless the speakers are full, in which case the media deny notices say so. */
    @Override
    public void agreeSpeakApply(String number) {
        answerApply(number, true);
    }

    @Override
    public void disagreeSpeakApply(String number) {
        answerApply(number, false);
    }

    private void answerApply(String number, boolean agree) {
        IUserModel user = applicant(number);
        // Only a teacher or assistant answers, and only for applicants on the list.
        if (!liveRoom.isTeacherOrAssistant() || user == null) return;
        LPResRoomMediaControlModel model = new LPResRoomMediaControlModel();
        // Takes the applicant as an LPUserModel through mediaOf.
        model.user = mediaOf(user, false).user;
        model.applyAgreed = agree;
        model.audioOn = agree;
        model.videoOn = agree;
        // An agreement that would go past maxSpeakers is refused locally. Nothing is sent, and the
        // applicant stays on the list.
        if (agree && isSpeakersFull()) {
            deny(model);
            return;
        }
        // Each client that gets this answer, including this one through its echo, drops the
        // applicant in onSpeakApplyRes.
        server().send(SPEAK_APPLY_RES, model);
    }

    private void deny(LPResRoomMediaControlModel model) {
        // Attributes the refusal to this user and emits it on both deny subjects, the user's media
        // turned off.
        model.senderUserId = liveRoom.getCurrentUser().getUserId();
        mediaControlDeny.onNext(model);
        mediaDeny.onNext(mediaOf(model.user, false));
    }

    private void onSpeakApplyRes(JsonObject message) {
        LPResRoomMediaControlModel model = LPJsonUtils.parseJsonObject(message, LPResRoomMediaControlModel.class);
        // senderUserId comes from the from object, not from the message body.
        model.senderUserId = fromUserId(message);
        removeApply(model.user.number);
        speakResponse.onNext(model);
        // Teachers and assistants hear every answer again on a subject of their own.
        if (liveRoom.isTeacherOrAssistant()) speakApplyResResult.onNext(model);
        // The applicant ends its own application. If agreed, it attaches camera and microphone
        // before publishing, in that order.
        if (model.user.number.equals(myNumber())) {
            stopCountDown();
            applying = false;
            if (model.applyAgreed) {
                LPRecorder recorder = liveRoom.getRecorder();
                recorder.attachAVideo();
                recorder.publish();
            }
        }
    }

    @Override
    public List<IUserModel> getApplyList() {
        // A read-only view of the live list, so it reflects later changes.
        return Collections.unmodifiableList(applyList);
    }

    @Override
    public Observable<IMediaModel> getObservableOfSpeakApply() {
        return speakApply;
    }

    /** An application leaves the list: withdrawn, timed out, answered or its user started speaking. */
    @Override
    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() {
        return speakApplyDeny;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        return speakResponse;
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfSpeakApplyResResult() {
        return speakApplyResResult;
    }

    // ---- invitations and remote control ----

    /** Invites the user at the given place in the online user list. */
    @Override
    public void sendSpeakInvite(int position) {
        // A position with no user does nothing, and this path never withdraws older invitations.
        IUserModel user = liveRoom.getOnlineUserVM().getUser(position);
        if (user != null) sendSpeakInviteReq(user.getNumber(), false);
    }

    /**
     * Invites a user to speak; the user accepts by applying, which this teacher then agrees to at
     * once. With clearPreInvite the invitations still open to others are withdrawn first.
     */
    @Override
    public boolean sendSpeakInviteReq(String number, boolean clearPreInvite) {
        // Returns false for a student, an empty number or a user already publishing.
        if (!liveRoom.isTeacherOrAssistant() || TextUtils.isEmpty(number) || isActive(number)) return false;
        if (clearPreInvite) {
            // Withdraws each other pending invitation by sending invite false. invitedNumbers
            // changes only when those echoes arrive, and the loop runs over a copy.
            for (String other : new ArrayList<>(invitedNumbers)) {
                if (!other.equals(number)) sendInvite(other, false);
            }
        }
        // The result tells only whether the send went out.
        return sendInvite(number, true);
    }

    private boolean sendInvite(String number, boolean invite) {
        JsonObject body = new JsonObject();
        body.addProperty("to", number);
        body.addProperty("invite", invite);
        return server().send(SPEAK_INVITE, body);
    }

    private void onSpeakInvite(JsonObject message) {
        String to = message.get("to").getAsString();
        boolean invite = message.get("invite").getAsBoolean();
        // The inviter's own echo keeps invitedNumbers up to date. The invitee instead gets a media
        // control whose audio and video match the invite flag.
        if (myNumber().equals(fromNumber(message))) {
            if (invite) invitedNumbers.add(to);
            else invitedNumbers.remove(to);
        } else if (myNumber().equals(to)) {
            LPResRoomMediaControlModel model = new LPResRoomMediaControlModel();
            model.user = liveRoom.getCurrentUser();
            model.senderUserId = fromUserId(message);
            model.invite = invite;
            model.audioOn = invite;
            model.videoOn = invite;
            mediaControl.onNext(model);
        }
    }

    /** Turns a user's audio on or off (the video stays as it is). */
    @Override
    public void controlRemoteSpeak(String number, boolean paused, boolean withRelateUser) {
        // Reads the video flag from activeMedia with the number as key; with no entry there, the
        // video is sent as off.
        LPMediaModel media = activeMedia.get(number);
        control(number, !paused, media != null && media.videoOn, false, withRelateUser);
    }

    /** Turns a user's audio and video on or off; false when not allowed or not sent. */
    @Override
    public boolean controlRemoteUser(String number, boolean paused, boolean withRelateUser) {
        // Returns control's result: false when refused or not sent.
        return control(number, !paused, !paused, false, withRelateUser);
    }

    /** Closes a user's speaking: the user stops publishing. */
    @Override
    public void closeOtherSpeak(String number) {
        // close makes the target stop publishing in onMediaControl.
        control(number, false, false, true, false);
    }

    private boolean control(String number, boolean audioOn, boolean videoOn, boolean close, boolean withRelateUser) {
        // Only a teacher or assistant controls, and only for a given number.
        if (!liveRoom.isTeacherOrAssistant() || TextUtils.isEmpty(number)) return false;
        LPResRoomMediaControlModel model = new LPResRoomMediaControlModel();
        LPMediaModel media = activeMedia.get(number);
        // A number with no media under it is addressed as a student with no name.
        model.user = media != null ? media.user : new LPUserModel(number, null, LPConstants.LPUserType.Student);
        model.audioOn = audioOn;
        model.videoOn = videoOn;
        model.close = close;
        // Opening media for a user who is not publishing is refused while the speakers are full.
        // Closing, or changing a user who is already active, is never refused here.
        if ((audioOn || videoOn) && !isActive(number) && isSpeakersFull()) {
            deny(model);
            return false;
        }
        JsonObject body = LPJsonUtils.toJsonObject(model);
        body.addProperty("to", number);
        boolean sent = server().send(MEDIA_REMOTE_CONTROL, body);
        // The same body goes to the user's assist camera if it publishes, after the first send,
        // because to is overwritten. The result reflects only the first send.
        if (withRelateUser && isActive(number + AS_CAMERA_SUFFIX)) {
            body.addProperty("to", number + AS_CAMERA_SUFFIX);
            server().send(MEDIA_REMOTE_CONTROL, body);
        }
        return sent;
    }

    private void onMediaControl(JsonObject message) {
        // Handles only controls addressed to this user.
        if (!myNumber().equals(message.get("to").getAsString())) return;
        LPResRoomMediaControlModel model = LPJsonUtils.parseJsonObject(message, LPResRoomMediaControlModel.class);
        // The target is set to the current user, whatever the body said.
        model.user = liveRoom.getCurrentUser();
        model.senderUserId = fromUserId(message);
        // Publishing stops before observers hear of the control.
        if (model.close) stopPublish();
        mediaControl.onNext(model);
    }

    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControl() {
        return mediaControl;
    }

    /** A control or agreement that would open a user's media while the speakers are full. */
    @Override
    public Observable<IMediaControlModel> getObservableOfMediaControlDeny() {
        return mediaControlDeny;
    }

    /** The media of the user refused as in {@link #getObservableOfMediaControlDeny}. */
    @Override
    public Observable<IMediaModel> getObservableOfMediaDeny() {
        return mediaDeny;
    }

    // ---- mix mode and presenter ----

    /** True once the room publishes a mixed stream. */
    @Override
    public boolean isMixStreamClass() {
        return mixedStreamingModel != null;
    }

    /** The legacy engine (webRTCType 1) cannot mix streams. */
    @Override
    public boolean isSupportMixStreaming() {
        return liveRoom.getRoomInfo().webRTCType != 1;
    }

    @Override
    public void setMixModeOn(boolean mixModeOn) {
        // Only stored here; onPresenterChange reads it.
        this.mixModeOn = mixModeOn;
    }

    @Override
    public boolean isMixModeOn() {
        return mixModeOn;
    }

    @Override
    public void setWebrtcMode(boolean webrtcMode) {
        this.webrtcMode.onNext(webrtcMode);
    }

    @Override
    public Observable<Boolean> getObservableOfWebrtcMode() {
        return webrtcMode;
    }

    /** The presenter's number, empty when there is none. */
    @Override
    public String getPresenter() {
        IUserModel presenter = liveRoom.getPresenterUser();
        return presenter == null ? "" : presenter.getNumber();
    }

    @Override
    public boolean isPresenterUser(IUserModel user) {
        // With no presenter, the empty number never matches.
        return user != null && !TextUtils.isEmpty(getPresenter()) && getPresenter().equals(user.getNumber());
    }

    /**
     * Makes the user with the given number (empty for none) the presenter of the room; a student
     * who presented stops publishing.
     */
    @Override
    public void requestSwitchPresenter(String presenterNumber) {
        // Students cannot switch the presenter.
        if (!liveRoom.isTeacherOrAssistant()) return;
        IUserModel old = liveRoom.getPresenterUser();
        JsonObject body = new JsonObject();
        // A null number becomes the empty one, meaning no presenter.
        body.addProperty("presenter", presenterNumber == null ? "" : presenterNumber);
        IUserModel user = findUser(presenterNumber);
        // Sends the full user along when it is known, so receivers need not build one.
        if (user != null) body.add("user", LPJsonUtils.gson.toJsonTree(user));
        // The old media should close only when a student presenter loses the role to someone else.
        body.addProperty("close_old_media", old != null && old.getType() == LPConstants.LPUserType.Student
                && !old.getNumber().equals(presenterNumber));
        // cache_key asks the server to keep this message for replay to latecomers.
        body.addProperty("cache_key", PRESENTER_CHANGE);
        server().send(PRESENTER_CHANGE, body);
    }

    private IUserModel findUser(String number) {
        // Searches in this order: self, teacher, active media keyed by the number, applicants,
        // then the online user list. Returns null for an empty number.
        if (TextUtils.isEmpty(number)) return null;
        if (number.equals(myNumber())) return liveRoom.getCurrentUser();
        IUserModel teacher = liveRoom.getTeacherUser();
        if (teacher != null && number.equals(teacher.getNumber())) return teacher;
        LPMediaModel media = activeMedia.get(number);
        if (media != null) return media.user;
        IUserModel applicant = applicant(number);
        return applicant != null ? applicant : liveRoom.getOnlineUserVM().getUserByNumber(number);
    }

    private void onPresenterChange(JsonObject message) {
        String number = message.get("presenter").getAsString();
        // Read before the presenter is replaced.
        boolean wasPresenter = myNumber().equals(getPresenter());
        IUserModel user = null;
        if (!number.isEmpty()) {
            // Without a user in the message, a nameless student model with that number is built;
            // the user's entry later brings the full one.
            user = message.has("user") ? LPJsonUtils.parseJsonObject(message.get("user"), LPUserModel.class)
                    : new LPUserModel(number, null, LPConstants.LPUserType.Student);
        }
        liveRoom.setPresenterUser(user);
        closeOldPresenterMedia = message.get("close_old_media").getAsBoolean();
        // Only a live change stops publishing, and only on the previous presenter when the role
        // went to someone else; a cached replay never does.
        if (closeOldPresenterMedia && wasPresenter && !isCached(message) && !number.equals(myNumber())) {
            stopPublish();
        }
        presenterChange.onNext(number);
        // Mix-mode observers hear only of a new presenter, not of a removal.
        if (mixModeOn && user != null) mixModePresenterChange.onNext(user);
    }

    @Override
    public boolean isCloseOldPresenterMedia() {
        return closeOldPresenterMedia;
    }

    @Override
    public Observable<String> getObservableOfPresenterIn() {
        return presenterIn;
    }

    @Override
    public Observable<String> getObservableOfPresenterChange() {
        return presenterChange;
    }

    @Override
    public Observable<IUserModel> getObservableOfMixModePresenterChange() {
        return mixModePresenterChange;
    }

    // ---- mirror modes ----

    private BJYRtcCommon.VideoMirrorMode modeOf(String streamId) {
        // A stream in both sets is HORIZONTAL_VERTICAL, a stream in one set has that set's mode,
        // and a stream in neither is NONE.
        boolean h = horizontalMirrorSet.contains(streamId), v = verticalMirrorSet.contains(streamId);
        return h && v ? BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL : h ? BJYRtcCommon.VideoMirrorMode.HORIZONTAL
                : v ? BJYRtcCommon.VideoMirrorMode.VERTICAL : BJYRtcCommon.VideoMirrorMode.NONE;
    }

    private static BJYRtcCommon.VideoMirrorMode next(BJYRtcCommon.VideoMirrorMode mode) {
        BJYRtcCommon.VideoMirrorMode[] modes = BJYRtcCommon.VideoMirrorMode.values();
        // Follows the enum's declaration order and wraps from the last mode to the first.
        return modes[(mode.ordinal() + 1) % modes.length];
    }

    /** Moves the stream to its next mirror mode: none, horizontal, vertical, both, none. */
    @Override
    public void requestMirrorModeSwitch(String streamId, String streamType, boolean needImmediatelyStart, boolean needControlAudio) {
        // The next mode comes from this client's sets, which change only when the server relays a
        // switch.
        LPMirrorModeModel model = mirrorModel(streamId, streamType, next(modeOf(streamId)), needImmediatelyStart, needControlAudio);
        sendMirrorModes(Collections.singletonList(model));
    }

    /** Moves every active stream to the mode after the one they share (none when they differ). */
    @Override
    public void requestMirrorModeAllSwitch(boolean needImmediatelyStart, boolean needControlAudio) {
        // Collects the distinct modes of all active streams. A shared mode advances; mixed modes
        // restart at the mode after NONE. E.g. one stream at HORIZONTAL and one at NONE give two
        // modes, so all move to next(NONE). With no active media nothing is sent.
        Set<BJYRtcCommon.VideoMirrorMode> current = new HashSet<>();
        for (String streamId : activeMedia.keySet()) current.add(modeOf(streamId));
        BJYRtcCommon.VideoMirrorMode mode = next(current.size() == 1 ? current.iterator().next() : BJYRtcCommon.VideoMirrorMode.NONE);
        List<LPMirrorModeModel> changes = new ArrayList<>();
        for (LPMediaModel media : activeMedia.values()) {
            // Stream ids here are media ids, and the stream type is the name of the media source
            // type.
            changes.add(mirrorModel(media.getMediaId(), media.mediaSourceType.name(), mode, needImmediatelyStart, needControlAudio));
        }
        if (!changes.isEmpty()) sendMirrorModes(changes);
    }

    private static LPMirrorModeModel mirrorModel(String streamId, String streamType, BJYRtcCommon.VideoMirrorMode mode,
                                                 boolean needImmediatelyStart, boolean needControlAudio) {
        LPMirrorModeModel model = new LPMirrorModeModel();
        model.streamId = streamId;
        model.streamType = streamType;
        model.mirrorMode = mode;
        model.needImmediatelyStart = needImmediatelyStart;
        model.needControlAudio = needControlAudio;
        return model;
    }

    /** Sends the changes with the whole sets they make, which the server keeps for latecomers. */
    private void sendMirrorModes(List<LPMirrorModeModel> changes) {
        // Students cannot switch mirror modes.
        if (!liveRoom.isTeacherOrAssistant()) return;
        // Edits copies, so the local sets stay as they are until the relayed message replaces
        // them.
        Set<String> horizontal = new LinkedHashSet<>(horizontalMirrorSet), vertical = new LinkedHashSet<>(verticalMirrorSet);
        for (LPMirrorModeModel change : changes) {
            BJYRtcCommon.VideoMirrorMode mode = change.mirrorMode;
            // HORIZONTAL_VERTICAL puts the stream in both sets, and NONE takes it out of both.
            boolean h = mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL || mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL;
            boolean v = mode == BJYRtcCommon.VideoMirrorMode.VERTICAL || mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL;
            if (h) horizontal.add(change.streamId);
            else horizontal.remove(change.streamId);
            if (v) vertical.add(change.streamId);
            else vertical.remove(change.streamId);
        }
        JsonObject body = new JsonObject();
        body.add("horizontal", LPJsonUtils.gson.toJsonTree(horizontal));
        body.add("vertical", LPJsonUtils.gson.toJsonTree(vertical));
        body.add("changes", LPJsonUtils.gson.toJsonTree(changes));
        body.addProperty("cache_key", MIRROR_MODE_SWITCH);
        server().send(MIRROR_MODE_SWITCH, body);
    }

    /**
     * A missing or non-array element gives an empty set.
     */
    private static Set<String> stringSet(JsonElement array) {
        Set<String> set = new LinkedHashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) set.add(e.getAsString());
        }
        return set;
    }

    private void onMirrorMode(JsonObject message) {
        // This user's own stream is looked up under its number.
        BJYRtcCommon.VideoMirrorMode myOld = modeOf(myNumber());
        horizontalMirrorSet = stringSet(message.get("horizontal"));
        verticalMirrorSet = stringSet(message.get("vertical"));
        // A cached replay only sets the state; only a live switch reports each change.
        if (!isCached(message)) {
            JsonArray changes = message.getAsJsonArray("changes");
            for (JsonElement change : changes) mirrorMode.onNext(LPJsonUtils.parseJsonObject(change, LPMirrorModeModel.class));
        }
        BJYRtcCommon.VideoMirrorMode mine = modeOf(myNumber());
        // Emits the user's own mode only when it actually changed, cached replays included.
        if (mine != myOld) mySelfMirrorMode.onNext(mine);
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        return Collections.unmodifiableSet(horizontalMirrorSet);
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return Collections.unmodifiableSet(verticalMirrorSet);
    }

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return mirrorMode;
    }

    @Override
    public Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfMySelfMirrorMode() {
        return mySelfMirrorMode;
    }

    // ---- drawing permission ----

    /** Teachers and assistants always draw; a student when a teacher allowed it. */
    @Override
    public boolean getDrawingAuth() {
        return liveRoom.isTeacherOrAssistant() || drawingAuthSet.contains(myNumber());
    }

    @Override
    public Set<String> getStudentsDrawingAuthSet() {
        return Collections.unmodifiableSet(drawingAuthSet);
    }

    @Override
    public LPError requestStudentDrawingAuthChange(boolean allow, String number) {
        // Returns an error instead of sending for a student or an empty number; null means the
        // message was sent.
        if (!liveRoom.isTeacherOrAssistant()) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "only a teacher or assistant grants drawing");
        }
        if (TextUtils.isEmpty(number)) return new LPError(LPError.CODE_ERROR_INVALID_STATE, "no student given");
        // Sends the whole resulting list, so receivers and the server cache replace their sets
        // rather than patch them.
        Set<String> set = new LinkedHashSet<>(drawingAuthSet);
        if (allow) set.add(number);
        else set.remove(number);
        JsonObject body = new JsonObject();
        body.addProperty("number", number);
        body.addProperty("allow", allow);
        body.add("list", LPJsonUtils.gson.toJsonTree(set));
        body.addProperty("cache_key", STUDENT_DRAWING_AUTH);
        return server().send(STUDENT_DRAWING_AUTH, body) ? null
                : new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, "not connected to the room server");
    }

    private void onDrawingAuth(JsonObject message) {
        // Read before the set is replaced, so the emit below fires only on a real change of this
        // user's permission.
        boolean before = getDrawingAuth();
        drawingAuthSet = stringSet(message.get("list"));
        // Forwards the allow flag of a live change; cached replays are not forwarded.
        if (!isCached(message)) studentDrawingAuth.onNext(message.get("allow").getAsBoolean());
        if (getDrawingAuth() != before) drawingAuth.onNext(getDrawingAuth());
    }

    /** This user's own drawing permission, each time it changes. */
    @Override
    public Observable<Boolean> getPublishSubjectOfDrawingAuth() {
        return drawingAuth;
    }

    /** The permission given or taken in each change of the students' drawing set. */
    @Override
    public Observable<Boolean> getPublishSubjectOfStudentDrawingAuth() {
        return studentDrawingAuth;
    }

    // ---- assist camera ----

    /** Before class, when the partner enables it. */
    @Override
    public boolean enableWarmingUpVideo() {
        return liveRoom.getPartnerConfig().enableWarmingUpVideo && !liveRoom.isClassStarted();
    }

    /** This user is an assist camera and may publish: already speaking, or the speakers not full. */
    @Override
    public boolean enableAsCamera() {
        return isReplacedUser() && (isActive(myNumber()) || !isSpeakersFull());
    }

    /** A user who entered by join code (not itself a camera) may bind a phone camera. */
    @Override
    public boolean enableAttachPhoneCamera() {
        return !isReplacedUser() && loginCode() != null;
    }

    private String loginCode() {
        // Returns null when there is no login request, no code, or a JSON null code.
        JsonObject login = liveRoom.getLoginRequest();
        JsonElement code = login == null ? null : login.get("code");
        return code == null || code.isJsonNull() ? null : code.getAsString();
    }

    /** The room URL a phone opens to enter as this user's assist camera. */
    @Override
    public Observable<String> getObservableOfAsCameraUrl(int userState) {
        // Emits the error rather than throwing it, when the host property is unset, there is no
        // join code, or this user is itself a camera.
        String host = System.getProperty(LiveSDK.HOST_PROPERTY);
        String code = loginCode();
        if (TextUtils.isEmpty(host) || code == null || isReplacedUser()) {
            return Observable.error(new IllegalStateException("no assist camera for this user"));
        }
        String name = liveRoom.getCurrentUser().getName();
        // E.g. code abc, name Ann and state 1 give the host plus code=abc_camera, name=Ann_camera
        // and user_state=1 as query parameters. A user without a name uses its number.
        return Observable.just(Uri.parse(host).buildUpon()
                .appendQueryParameter("code", code + AS_CAMERA_SUFFIX)
                .appendQueryParameter("name", (name == null ? myNumber() : name) + AS_CAMERA_SUFFIX)
                .appendQueryParameter("user_state", String.valueOf(userState))
                .build().toString());
    }

    @Override
    public void stopAsCameraUser() {
        // Sends only while the camera publishes; the camera client stops itself on receipt, as set
        // up in start().
        if (!hasAsCameraUser()) return;
        JsonObject body = new JsonObject();
        body.addProperty("to", myNumber() + AS_CAMERA_SUFFIX);
        server().send(AS_CAMERA_STOP, body);
    }

    @Override
    public boolean hasAsCameraUser() {
        return getAsCameraModel() != null;
    }

    /** The media of this user's assist camera while it publishes. */
    @Override
    public IMediaModel getAsCameraModel() {
        // Looks up activeMedia with this user's number plus the suffix as key.
        return activeMedia.get(myNumber() + AS_CAMERA_SUFFIX);
    }

    @Override
    public Observable<Boolean> getObservableOfStopAsCamera() {
        return stopAsCamera;
    }

    @Override
    public boolean isReplacedUser() {
        // Recognised by the number alone.
        return myNumber().endsWith(AS_CAMERA_SUFFIX);
    }

    /** For an assist camera, the user it stands for. */
    @Override
    public IUserModel getReplacedUser() {
        if (!isReplacedUser()) return null;
        // E.g. s1_camera gives s1, which findUser looks up. If no one is found, a nameless user
        // with that number and this user's type is returned.
        String number = myNumber().substring(0, myNumber().length() - AS_CAMERA_SUFFIX.length());
        IUserModel user = findUser(number);
        return user != null ? user : new LPUserModel(number, null, liveRoom.getCurrentUser().type);
    }
}
