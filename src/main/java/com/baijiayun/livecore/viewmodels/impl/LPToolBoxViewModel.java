/*
 * Runs classroom tools off room-server messages: the constructor subscribes handlers that update
 * local state and re-emit it through subjects, while most request methods only send, so local
 * state changes when the server relays the message, including the sender's own echo. Racer state
 * (racing, racerOwner, racerPublishing, racerOpenAt) is shared between the request methods and the
 * three racer handlers, and requestAnswerRacerStart must run before the start echo for this client
 * to become the owner. Roll-call state lives in rollCallAcks, which startRollCall creates, the ack
 * handler fills, and finishRollCall reads and then clears.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.os.SystemClock;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The answer racer and the roll call. The user who publishes a racer judges it: the first student
 * answering once its countdown has run wins, and that user announces the end. The user who starts
 * a roll call collects the answers until its time is up (on the main looper's clock), then tells
 * itself who of the room's students answered. Questions are relayed and kept by id (a later one with
 * the same id replaces it); the question-forbid state is kept by the server for latecomers; a
 * lottery drawn and a winner's details are relayed, and the server's echo confirms the details. The
 * web page a teacher opens, the groups' awards and everyone's bonus points (each sent whole by the
 * teacher's client) are kept by the server for latecomers. Everything follows the messages the room
 * server relays, the sender's own echo included.
 */
public class LPToolBoxViewModel implements ToolBoxVM {
    /**
     * Message names; four of them are also the cache keys requested in the constructor.
     */
    static final String ANSWER_RACER_START = "answer_racer_start", ANSWER_RACER_PARTICIPATE = "answer_racer_participate",
            ANSWER_RACER_END = "answer_racer_end", COMPONENT_DESTROY = "component_destroy",
            ROLL_CALL_START = "roll_call_start", ROLL_CALL_ACK = "roll_call_ack",
            QUESTION_SEND = "question_send", QUESTION_FORBID = "question_forbid", LOTTERY_RESULT = "lottery_result",
            WEB_PAGE_INFO = "web_page_info", AWARD_GROUP = "award_group", LOTTERY = "lottery", BONUS_POINTS = "bonus_points";

    private final LiveRoom liveRoom;
    /**
     * Holds every constructor subscription so destroy can drop them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject<Integer> answerRacerStart = PublishSubject.create();
    private final PublishSubject<LPAnswerRacerEndModel> answerRacerEnd = PublishSubject.create();
    private final PublishSubject<LPRoomRollCallResultModel> rollCallResult = PublishSubject.create();

    /**
     * True from a start message until an end message; it gates participating, judging and ending.
     */
    private boolean racing;
    /** This user published the racer that is going. */
    private boolean racerOwner;
    /**
     * Set just before this client sends a start and cleared by the next start message, whoever
     * sent it.
     */
    private boolean racerPublishing;
    /** When (uptime ms) the racer that this user published takes answers. */
    private long racerOpenAt;
    /** Students who answered the roll call this user started, by number; null when none is going. */
    private Map<String, LPUserModel> rollCallAcks;
    /**
     * At most one timer is kept; starting a new roll call disposes the old one.
     */
    private Disposable rollCallTimer;
    private final Map<String, LPQuestionModel> questions = new LinkedHashMap<>();
    /**
     * Defaults to false, so subscribers get a value before the cached forbid state arrives.
     */
    private final BehaviorSubject<Boolean> questionForbid = BehaviorSubject.createDefault(false);
    /**
     * Each emission is a fresh list copied from the questions map.
     */
    private final BehaviorSubject<List<LPQuestionModel>> questionList = BehaviorSubject.createDefault(new ArrayList<>());
    private LPWebPageInfoModel webPageInfo;
    private final PublishSubject<LPWebPageInfoModel> webPageInfoChange = PublishSubject.create();
    /**
     * Int value by int group key, replaced whole on each award message.
     */
    private final Map<Integer, Integer> awardGroups = new LinkedHashMap<>();
    private final PublishSubject<Map<Integer, Integer>> awardGroupChange = PublishSubject.create();
    /** Everyone's bonus points by user number. */
    private final Map<String, LPBonusPointsRankList.LPBonusPointsRank> bonusPoints = new LinkedHashMap<>();
    /**
     * Has no default, so nothing is emitted until the first bonus-points message.
     */
    private final BehaviorSubject<LPBonusPointsRankList> bonusPointsRankList = BehaviorSubject.create();

    public LPToolBoxViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        disposables.add(server().observe(ANSWER_RACER_START).subscribe(this::onAnswerRacerStart));
        disposables.add(server().observe(ANSWER_RACER_PARTICIPATE).subscribe(this::onAnswerRacerParticipate));
        disposables.add(server().observe(ANSWER_RACER_END).subscribe(this::onAnswerRacerEnd));
        disposables.add(server().observe(ROLL_CALL_ACK).subscribe(message -> {
            LPUserModel user = LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class);
            // Acks count only while this user's roll call runs (the map is non-null), non-students
            // are ignored, and keying by number makes a repeated ack count once.
            if (rollCallAcks != null && user.type == LPConstants.LPUserType.Student) rollCallAcks.put(user.number, user);
        }));
        disposables.add(server().observe(QUESTION_FORBID).subscribe(message ->
                questionForbid.onNext(message.get("forbid").getAsBoolean())));
        disposables.add(server().observe(QUESTION_SEND, LPQuestionModel.class).subscribe(question -> {
            // Insertion order is kept, so a repeated id replaces the content but keeps its
            // original place in the list.
            questions.put(question.id, question);
            questionList.onNext(new ArrayList<>(questions.values()));
        }));
        disposables.add(server().observe(WEB_PAGE_INFO, LPWebPageInfoModel.class).subscribe(model -> {
            webPageInfo = model;
            webPageInfoChange.onNext(model);
        }));
        disposables.add(server().observe(AWARD_GROUP).subscribe(message -> {
            // Cleared first because each message carries the whole table, so groups missing from
            // it drop out.
            awardGroups.clear();
            for (Map.Entry<String, JsonElement> e : message.getAsJsonObject("award").entrySet()) {
                awardGroups.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
            }
            // Emits the live map itself, the same object getAwardGroupMap returns.
            awardGroupChange.onNext(awardGroups);
        }));
        disposables.add(server().observe(BONUS_POINTS).subscribe(message -> {
            bonusPoints.clear();
            for (Map.Entry<String, JsonElement> e : message.getAsJsonObject("points").entrySet()) {
                bonusPoints.put(e.getKey(), LPJsonUtils.parseJsonObject(e.getValue(), LPBonusPointsRankList.LPBonusPointsRank.class));
            }
            // rankList also writes each entry's rank into the shared table.
            bonusPointsRankList.onNext(rankList());
        }));
        // Cached values are requested after every handler is subscribed, so the replies find
        // subscribers.
        liveRoom.requestCache(QUESTION_FORBID);
        liveRoom.requestCache(WEB_PAGE_INFO);
        liveRoom.requestCache(AWARD_GROUP);
        liveRoom.requestCache(BONUS_POINTS);
    }

    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    /**
     * False when "from" parses to null; otherwise compares sender and current user numbers as
     * strings.
     */
    private boolean fromMe(JsonObject message) {
        LPUserModel from = LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class);
        return from != null && liveRoom.getCurrentUser().getNumber().equals(from.number);
    }

    @Override
    public void requestAnswerRacerStart(int countDownTime) {
        JsonObject body = new JsonObject();
        body.addProperty("count_down", countDownTime);
        // Set before sending, so the flag is already set when the echoed start comes back.
        racerPublishing = true;
        server().send(ANSWER_RACER_START, body);
    }

    private void onAnswerRacerStart(JsonObject message) {
        int countDown = message.get("count_down").getAsInt();
        racing = true;
        // Ownership needs both this client's pending publish and the start coming from this user;
        // any start message then clears the pending flag.
        racerOwner = racerPublishing && fromMe(message);
        racerPublishing = false;
        // Uses the monotonic uptime clock, so wall-clock changes do not move the opening; for
        // example, count_down 5 at uptime 100000 opens at 105000.
        racerOpenAt = SystemClock.uptimeMillis() + countDown * 1000L;
        answerRacerStart.onNext(countDown);
    }

    private void onAnswerRacerParticipate(JsonObject message) {
        // Only the owner judges, and answers before the countdown ends are ignored. Clearing
        // racerOwner before sending means a second answer arriving before the end echo is dropped,
        // leaving one winner.
        if (!racing || !racerOwner || SystemClock.uptimeMillis() < racerOpenAt) return;
        racerOwner = false;
        JsonObject body = new JsonObject();
        body.addProperty("is_revoke", false);
        // The winner is the participant's "from" object, copied unchanged.
        body.add("winner", message.get("from"));
        server().send(ANSWER_RACER_END, body);
    }

    @Override
    public void requestAnswerRacerEnd(boolean isRevoke) {
        // Only the owner can end a racer, and only once, since ownership is cleared here.
        if (!racing || !racerOwner) return;
        racerOwner = false;
        JsonObject body = new JsonObject();
        body.addProperty("is_revoke", isRevoke);
        server().send(ANSWER_RACER_END, body);
    }

    @Override
    public void requestAnswerRacerParticipate() {
        // Sends with no body, and only while a racer is running.
        if (racing) server().send(ANSWER_RACER_PARTICIPATE, (JsonObject) null);
    }

    private void onAnswerRacerEnd(JsonObject message) {
        // Every client, the owner included, resets here on the relayed end.
        racing = false;
        racerOwner = false;
        LPAnswerRacerEndModel model = new LPAnswerRacerEndModel();
        model.isRevoke = message.get("is_revoke").getAsBoolean();
        // A revoke carries no winner, so winner stays null.
        if (message.has("winner")) model.winner = LPJsonUtils.parseJsonObject(message.get("winner"), LPUserModel.class);
        answerRacerEnd.onNext(model);
    }

    @Override
    public Observable<Integer> getObservableOfAnswerRacerStart() {
        return answerRacerStart;
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return answerRacerEnd;
    }

    @Override
    public void requestComponentDestroy(LPConstants.ComponentType type) {
        JsonObject body = new JsonObject();
        body.addProperty("component", type.name());
        server().send(COMPONENT_DESTROY, body);
    }

    @Override
    public void startRollCall(int duration) {
        // Disposing the earlier timer keeps an old roll call from finishing and nulling the new
        // map.
        if (rollCallTimer != null) rollCallTimer.dispose();
        // The map is created before sending, so acks arriving right after the start are kept.
        rollCallAcks = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        body.addProperty("duration", duration);
        server().send(ROLL_CALL_START, body);
        // Fires once on the main thread after duration seconds and builds the result.
        rollCallTimer = Observable.timer(duration, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> finishRollCall());
    }

    private void finishRollCall() {
        LPRoomRollCallResultModel result = new LPRoomRollCallResultModel();
        result.ackList = new ArrayList<>();
        result.nackList = new ArrayList<>();
        // Acks are listed in order of first arrival.
        for (LPUserModel user : rollCallAcks.values()) result.ackList.add(new LPRoomRollCallResultModel.User(user.name));
        // The non-responders are the students online at finish time who did not ack; a student who
        // acked and then left appears only in ackList.
        for (LPUserModel user : liveRoom.getOnlineUserVM().getStudentList()) {
            if (!rollCallAcks.containsKey(user.number)) result.nackList.add(new LPRoomRollCallResultModel.User(user.name));
        }
        // Nulling stops the ack handler from collecting until the next roll call.
        rollCallAcks = null;
        rollCallResult.onNext(result);
    }

    @Override
    public void answerRollCall() {
        server().send(ROLL_CALL_ACK, (JsonObject) null);
    }

    @Override
    public Observable<Integer> getObservableOfRollCallStart() {
        // Each call makes a new server subscription that passes only start messages sent by this
        // user and yields their duration.
        return server().observe(ROLL_CALL_START).filter(this::fromMe).map(message -> message.get("duration").getAsInt());
    }

    @Override
    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return rollCallResult;
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbidStatus() {
        return questionForbid;
    }

    @Override
    public void sendQuestion(String content) {
        LPQuestionModel question = new LPQuestionModel();
        // A random id makes the echo add a new entry instead of replacing an existing one.
        question.id = UUID.randomUUID().toString();
        question.content = content;
        question.time = System.currentTimeMillis();
        server().send(QUESTION_SEND, question);
    }

    @Override
    public Observable<List<LPQuestionModel>> getObservableOfQuestionList() {
        return questionList;
    }

    @Override
    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        return server().observe(LOTTERY, LPLotteryResultModel.class);
    }

    @Override
    public Observable<Boolean> sendLotteryResult(long beginTime, String name, String mobile) {
        String number = liveRoom.getCurrentUser().getNumber();
        // Connected at once by autoConnect(0) before the send, so a fast echo is not missed.
        // replay(1) hands the true to a later subscriber, and take(1) completes after the first
        // echo matching both beginTime and this user's number. Without an echo, it never emits.
        Observable<Boolean> echo = server().observe(LOTTERY_RESULT)
                .filter(message -> message.get("begin_time").getAsLong() == beginTime
                        && number.equals(message.getAsJsonObject("from").get("number").getAsString()))
                .take(1)
                .map(message -> true)
                .replay(1)
                .autoConnect(0);
        JsonObject body = new JsonObject();
        body.addProperty("begin_time", beginTime);
        body.addProperty("name", name);
        body.addProperty("mobile", mobile);
        server().send(LOTTERY_RESULT, body);
        return echo;
    }

    @Override
    public void requestAddBonusPoints(List<? extends IUserModel> users, int points) {
        if (!liveRoom.isTeacherOrAssistant()) return;
        for (IUserModel user : users) {
            // Updates the local table first, creating entries for new users, then sends the whole
            // table; for example, a user with 3 points given 2 reaches 5. Ranks are re-emitted
            // only when the server relays it.
            LPBonusPointsRankList.LPBonusPointsRank rank = bonusPoints.computeIfAbsent(user.getNumber(), n -> new LPBonusPointsRankList.LPBonusPointsRank());
            rank.name = user.getName();
            rank.points += points;
        }
        JsonObject body = new JsonObject();
        // Serialised as one object keyed by user number, the shape the bonus-points handler reads
        // back.
        body.add("points", LPJsonUtils.gson.toJsonTree(bonusPoints));
        body.addProperty("cache_key", BONUS_POINTS);
        server().send(BONUS_POINTS, body);
    }

    /** Places by points, most first; a student's list holds only their own place. */
    private LPBonusPointsRankList rankList() {
        List<String> numbers = new ArrayList<>(bonusPoints.keySet());
        // Negating sorts most points first. The sort is stable, so ties keep table order; for
        // example, A 5, B 8, C 5 ranks B 1, A 2, C 3.
        numbers.sort(Comparator.comparingLong(n -> -bonusPoints.get(n).points));
        LPBonusPointsRankList list = new LPBonusPointsRankList();
        list.rankList = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i++) {
            // Rank is written for every entry, including those filtered out of a student's list.
            bonusPoints.get(numbers.get(i)).rank = i + 1;
            if (liveRoom.isTeacherOrAssistant() || numbers.get(i).equals(liveRoom.getCurrentUser().getNumber())) {
                list.rankList.add(bonusPoints.get(numbers.get(i)));
            }
        }
        return list;
    }

    @Override
    public Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList() {
        return bonusPointsRankList;
    }

    @Override
    public void requestOpenWebPage(LPWebPageInfoModel model) {
        // Only a teacher or assistant can open a page; anyone else returns without sending.
        if (!liveRoom.isTeacherOrAssistant()) return;
        JsonObject body = LPJsonUtils.toJsonObject(model);
        body.addProperty("cache_key", WEB_PAGE_INFO);
        server().send(WEB_PAGE_INFO, body);
    }

    @Override
    public LPWebPageInfoModel getWebPageInfo() {
        // Null until the first web-page message or cached reply arrives.
        return webPageInfo;
    }

    @Override
    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return webPageInfoChange;
    }

    @Override
    public Map<Integer, Integer> getAwardGroupMap() {
        return awardGroups;
    }

    @Override
    public Observable<Map<Integer, Integer>> getObservableOfAwardGroup() {
        return awardGroupChange;
    }

    @Override
    public void destroy() {
        // Clears the constructor subscriptions and any pending roll-call timer.
        disposables.clear();
        if (rollCallTimer != null) rollCallTimer.dispose();
    }
}
