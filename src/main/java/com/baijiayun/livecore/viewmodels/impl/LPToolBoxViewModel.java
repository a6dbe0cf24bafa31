package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPQuestionModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The room's tools on the room server: questions are relayed to the room and kept by id (a later
 * message with the same id replaces the question); the forbid state is kept by the server for
 * latecomers; a lottery winner's details are relayed and the server's echo confirms them.
 */
public class LPToolBoxViewModel implements ToolBoxVM {
    static final String QUESTION_SEND = "question_send", QUESTION_FORBID = "question_forbid",
            LOTTERY_RESULT = "lottery_result";

    private final LiveRoom liveRoom;
    private final LPRoomServer server;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Map<String, LPQuestionModel> questions = new LinkedHashMap<>();
    private final BehaviorSubject<Boolean> questionForbid = BehaviorSubject.createDefault(false);
    private final BehaviorSubject<List<LPQuestionModel>> questionList = BehaviorSubject.createDefault(new ArrayList<>());

    public LPToolBoxViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        this.server = liveRoom.getRoomServer();
        disposables.add(server.observe(QUESTION_FORBID).subscribe(message ->
                questionForbid.onNext(message.get("forbid").getAsBoolean())));
        disposables.add(server.observe(QUESTION_SEND, LPQuestionModel.class).subscribe(question -> {
            synchronized (questions) {
                questions.put(question.id, question);
                questionList.onNext(new ArrayList<>(questions.values()));
            }
        }));
        liveRoom.requestCache(QUESTION_FORBID);
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbidStatus() {
        return questionForbid;
    }

    @Override
    public void sendQuestion(String content) {
        LPQuestionModel question = new LPQuestionModel();
        question.id = UUID.randomUUID().toString();
        question.content = content;
        question.time = System.currentTimeMillis();
        server.send(QUESTION_SEND, question);
    }

    @Override
    public Observable<List<LPQuestionModel>> getObservableOfQuestionList() {
        return questionList;
    }

    @Override
    public Observable<Boolean> sendLotteryResult(long beginTime, String name, String mobile) {
        String number = liveRoom.getCurrentUser().getNumber();
        Observable<Boolean> echo = server.observe(LOTTERY_RESULT)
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
        server.send(LOTTERY_RESULT, body);
        return echo;
    }

    public void destroy() {
        disposables.clear();
    }
}
