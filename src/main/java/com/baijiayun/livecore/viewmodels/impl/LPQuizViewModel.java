package com.baijiayun.livecore.viewmodels.impl;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Quizzes of the room. A teacher or assistant keeps the room's quizzes (saved, imported, deleted)
 * and tells the room the whole list, which the server keeps for latecomers; it starts and ends a
 * quiz as room messages kept under one cache key, so a latecomer learns the running one. Students
 * hand their answers to the user who started the quiz, who counts them (a student's last sheet
 * counts, sheets after the end do not) and tells the room the result once the end has gone round.
 * Everything follows the messages the room server relays, the sender's own echo included.
 */
public class LPQuizViewModel implements QuizVM {
    static final String QUIZ_LIST = "quiz_list", QUIZ_START = "quiz_start", QUIZ_END = "quiz_end",
            QUIZ_SUBMIT = "quiz_submit", QUIZ_RES = "quiz_res", QUIZ_SOLUTION = "quiz_solution";
    /** The cache key of the running quiz (its start, then its end). */
    static final String CACHE_QUIZ = "quiz";

    private final LiveRoom liveRoom;
    private final LPWebServer webServer = new LPWebServer();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject<LPJsonModel> quizStart = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizEnd = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizRes = PublishSubject.create();
    private final PublishSubject<LPJsonModel> quizSolution = PublishSubject.create();
    private final PublishSubject<List<LPQuizModel>> listQuiz = PublishSubject.create();
    private final PublishSubject<List<LPQuizModel>> roomQuiz = PublishSubject.create();
    private final PublishSubject<LPQuizCacheModel> quizCache = PublishSubject.create();

    /** The room's quizzes by id, as last told. */
    private final Map<Long, LPQuizModel> quizzes = new LinkedHashMap<>();
    /** The running quiz's start message; null when none runs. */
    private JsonObject running;
    /** Sheets of the quiz this user started, by student number; null when this user counts none. */
    private Map<String, JsonObject> sheets;
    /** The last result of each quiz, by id. */
    private final Map<Long, JsonObject> results = new LinkedHashMap<>();
    private boolean cacheWanted;

    public LPQuizViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        disposables.add(server().observe(QUIZ_LIST).filter(LPQuizViewModel::fromAdmin).subscribe(this::onList));
        disposables.add(server().observe(QUIZ_START).filter(LPQuizViewModel::fromAdmin).subscribe(this::onStart));
        disposables.add(server().observe(QUIZ_END).filter(LPQuizViewModel::fromAdmin).subscribe(this::onEnd));
        disposables.add(server().observe(QUIZ_SUBMIT).subscribe(this::onSubmit));
        disposables.add(server().observe(QUIZ_RES).filter(LPQuizViewModel::fromAdmin).subscribe(message -> {
            results.put(message.get("quiz_id").getAsLong(), message);
            quizRes.onNext(json(message));
        }));
        disposables.add(server().observe(QUIZ_SOLUTION).filter(LPQuizViewModel::fromAdmin)
                .subscribe(message -> quizSolution.onNext(json(message))));
        sendQuizReq();
        requestRoomQuiz();
    }

    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    private static LPUserModel sender(JsonObject message) {
        return message.has("from") ? LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class) : null;
    }

    private static boolean fromAdmin(JsonObject message) {
        LPUserModel from = sender(message);
        return from != null && (from.type == LPConstants.LPUserType.Teacher || from.type == LPConstants.LPUserType.Assistant);
    }

    private boolean fromMe(JsonObject message) {
        LPUserModel from = sender(message);
        return from != null && liveRoom.getCurrentUser().getNumber().equals(from.number);
    }

    private static LPJsonModel json(JsonObject message) {
        LPJsonModel model = new LPJsonModel();
        model.data = message;
        return model;
    }

    private static long id(String quizId) {
        try {
            return Long.parseLong(quizId);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private long runningId() {
        return running == null ? -1 : running.get("quiz_id").getAsLong();
    }

    private LPError notAdmin() {
        return liveRoom.isTeacherOrAssistant() ? null
                : new LPError(LPError.CODE_ERROR_INVALID_STATE, "only a teacher or assistant manages quizzes");
    }

    // ---- the room's quizzes ----

    private void onList(JsonObject message) {
        quizzes.clear();
        for (JsonElement item : message.getAsJsonArray("quizzes")) {
            LPQuizModel quiz = LPJsonUtils.parseJsonObject(item, LPQuizModel.class);
            quizzes.put(quiz.id, quiz);
        }
        listQuiz.onNext(new ArrayList<>(quizzes.values()));
        roomQuiz.onNext(roomQuizzes());
        if (cacheWanted && message.has("cached")) {
            cacheWanted = false;
            quizCache.onNext(getQuizCacheList());
        }
    }

    /** What this user sees: all quizzes for a teacher or assistant, those run so far for a student. */
    private List<LPQuizModel> roomQuizzes() {
        List<LPQuizModel> list = new ArrayList<>();
        for (LPQuizModel quiz : quizzes.values()) {
            if (liveRoom.isTeacherOrAssistant() || quiz.status > 0) list.add(quiz);
        }
        return list;
    }

    /** Tells the room the whole list; the server keeps it for latecomers. */
    private void publishList() {
        JsonObject body = new JsonObject();
        body.add("quizzes", LPJsonUtils.gson.toJsonTree(new ArrayList<>(quizzes.values())));
        body.addProperty("cache_key", QUIZ_LIST);
        server().send(QUIZ_LIST, body);
    }

    /** true once this user's list without the quiz, or with it, has gone round. */
    private Observable<Boolean> listEcho(long quizId, boolean present) {
        return server().observe(QUIZ_LIST).filter(this::fromMe).take(1)
                .map(message -> quizzes.containsKey(quizId) == present)
                .replay(1).autoConnect(0);
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfListQuiz() {
        return listQuiz;
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfRoomQuiz() {
        return roomQuiz;
    }

    @Override
    public void requestRoomQuiz() {
        liveRoom.requestCache(QUIZ_LIST);
    }

    /** The quiz with this id each time the list is told. */
    @Override
    public Observable<LPQuizModel> getObservableOfQuizInfo(long quizId) {
        return listQuiz.filter(list -> quizzes.containsKey(quizId)).map(list -> quizzes.get(quizId));
    }

    /** The quiz of that id and type, from the list held or, failing that, the server's. */
    @Override
    public Observable<LPQuizModel> getObservableOfQuizDetail(long quizId, LPConstants.LPExamQuizType type) {
        Observable<LPQuizModel> found = Observable.defer(() -> {
            LPQuizModel quiz = quizzes.get(quizId);
            return quiz != null && (type == null || type == quiz.type) ? Observable.just(quiz)
                    : Observable.error(new IllegalArgumentException("no " + type + " " + quizId));
        });
        if (quizzes.containsKey(quizId)) return found;
        Observable<LPQuizModel> later = listQuiz.take(1).flatMap(list -> found).replay(1).autoConnect(0);
        requestRoomQuiz();
        return later;
    }

    /** Adds the quiz (a new id when it has none) or replaces the one with its id. */
    @Override
    public LPError saveQuiz(LPQuizModel quiz) {
        LPError error = notAdmin();
        if (error != null || quiz == null) return error != null ? error : new LPError(LPError.CODE_ERROR_INVALID_STATE, "no quiz");
        if (quiz.id <= 0) {
            long max = 0;
            for (long id : quizzes.keySet()) max = Math.max(max, id);
            quiz.id = max + 1;
        }
        if (quiz.type == null) quiz.type = LPConstants.LPExamQuizType.QUIZ;
        quizzes.put(quiz.id, quiz);
        publishList();
        return null;
    }

    /** Deletes a quiz that is not running; true once the room has the list without it. */
    @Override
    public Observable<Boolean> deleteQuiz(long paperId) {
        if (notAdmin() != null || !quizzes.containsKey(paperId) || paperId == runningId()) return Observable.just(false);
        quizzes.remove(paperId);
        Observable<Boolean> echo = listEcho(paperId, false);
        publishList();
        return echo;
    }

    /**
     * Makes a quiz of a sheet saved as text (CSV): the first row its title, each further row a
     * question and its options. true once the room has the list with it.
     */
    @Override
    public Observable<Boolean> importExcel(String path) {
        List<String> rows;
        try {
            rows = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return Observable.just(false);
        }
        LPQuizModel quiz = new LPQuizModel();
        quiz.questions = new JsonArray();
        for (String row : rows) {
            String[] cells = row.split(",");
            if (cells[0].trim().isEmpty()) continue;
            if (quiz.title == null) {
                quiz.title = cells[0].trim();
                continue;
            }
            JsonObject question = new JsonObject();
            question.addProperty("id", "q" + (quiz.questions.size() + 1));
            question.addProperty("content", cells[0].trim());
            JsonArray options = new JsonArray();
            for (int i = 1; i < cells.length; i++) options.add(cells[i].trim());
            question.add("options", options);
            quiz.questions.add(question);
        }
        if (quiz.title == null || notAdmin() != null) return Observable.just(false);
        quiz.type = LPConstants.LPExamQuizType.QUIZ;
        quiz.id = 0;
        saveQuiz(quiz);
        return listEcho(quiz.id, true);
    }

    /**
     * Writes the last result of the quiz as a sheet (question, option, count; CSV), uploads it to the
     * web server and hands on its address.
     */
    @Override
    public Observable<String> getObservableOfExportUrl(long paperId, LPConstants.LPExamQuizType type) {
        JsonObject result = results.get(paperId);
        if (notAdmin() != null || result == null) return Observable.error(new IllegalStateException("no result of " + paperId));
        StringBuilder sheet = new StringBuilder("question,option,count\n");
        for (Map.Entry<String, JsonElement> question : result.getAsJsonObject("result").entrySet()) {
            for (Map.Entry<String, JsonElement> option : question.getValue().getAsJsonObject().entrySet()) {
                sheet.append(question.getKey()).append(',').append(option.getKey()).append(',').append(option.getValue().getAsInt()).append('\n');
            }
        }
        sheet.append("submitted,,").append(result.get("submit_count").getAsInt()).append('\n');
        File file = new File(liveRoom.getContext().getCacheDir(), (type == null ? "quiz" : type.name().toLowerCase()) + "-" + paperId + ".csv");
        try {
            Files.write(file.toPath(), sheet.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Observable.error(e);
        }
        return Observable.<String>create(emitter -> webServer.uploadFile(file.getPath(), null, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onResponse(BJResponse response) {
                emitter.onNext(LPJsonUtils.parseJsonObject(response.getResponseString()).get("url").getAsString());
                emitter.onComplete();
            }

            @Override
            public void onFailure(HttpException e) {
                emitter.tryOnError(e);
            }
        })).replay(1).autoConnect(0);
    }

    // ---- running a quiz ----

    /** Starts a quiz of the list when none runs; isAutoReq makes students' clients open it on their own. */
    @Override
    public LPError requestQuizStart(String quizId, boolean isAutoReq) {
        LPError error = notAdmin();
        if (error != null) return error;
        LPQuizModel quiz = quizzes.get(id(quizId));
        if (quiz == null || running != null) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, quiz == null ? "no quiz " + quizId : "a quiz is running");
        }
        quiz.status = 1;
        quiz.forceJoin = isAutoReq;
        JsonObject body = new JsonObject();
        body.addProperty("quiz_id", quiz.id);
        body.add("quiz", LPJsonUtils.gson.toJsonTree(quiz));
        body.addProperty("force_join", isAutoReq);
        body.addProperty("cache_key", CACHE_QUIZ);
        server().send(QUIZ_START, body);
        publishList();
        return null;
    }

    private void onStart(JsonObject message) {
        running = message;
        sheets = fromMe(message) && !message.has("cached") ? new LinkedHashMap<>() : null;
        LPQuizModel quiz = quizzes.get(runningId());
        if (quiz != null) quiz.status = 1;
        quizStart.onNext(json(message));
    }

    @Override
    public LPError requestQuizEnd(String quizId) {
        LPError error = notAdmin();
        if (error != null) return error;
        if (running == null || runningId() != id(quizId)) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "quiz " + quizId + " is not running");
        }
        LPQuizModel quiz = quizzes.get(id(quizId));
        if (quiz != null) quiz.status = 2;
        JsonObject body = new JsonObject();
        body.addProperty("quiz_id", id(quizId));
        body.addProperty("cache_key", CACHE_QUIZ);
        server().send(QUIZ_END, body);
        publishList();
        return null;
    }

    private void onEnd(JsonObject message) {
        long quizId = message.get("quiz_id").getAsLong();
        if (message.has("cached") || quizId != runningId()) return;
        running = null;
        LPQuizModel quiz = quizzes.get(quizId);
        if (quiz != null) quiz.status = 2;
        quizEnd.onNext(json(message));
        if (sheets != null) sendResult(quizId);
    }

    /** Counts the sheets: per question, how many students chose each option. */
    private void sendResult(long quizId) {
        JsonObject counts = new JsonObject();
        for (JsonObject answers : sheets.values()) {
            for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
                JsonObject options = counts.getAsJsonObject(answer.getKey());
                if (options == null) counts.add(answer.getKey(), options = new JsonObject());
                JsonArray chosen = answer.getValue().isJsonArray() ? answer.getValue().getAsJsonArray() : new JsonArray();
                if (!answer.getValue().isJsonArray()) chosen.add(answer.getValue());
                for (JsonElement option : chosen) {
                    String key = option.getAsString();
                    options.addProperty(key, options.has(key) ? options.get(key).getAsInt() + 1 : 1);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("quiz_id", quizId);
        body.addProperty("submit_count", sheets.size());
        body.add("result", counts);
        sheets = null;
        server().send(QUIZ_RES, body);
    }

    /** A student's sheet for the running quiz goes to the user who started it. */
    @Override
    public void submitQuiz(String quizId, Map<String, Object> params) {
        if (running == null || runningId() != id(quizId) || liveRoom.isTeacherOrAssistant()) return;
        JsonObject body = new JsonObject();
        body.addProperty("quiz_id", runningId());
        body.add("answers", LPJsonUtils.gson.toJsonTree(params == null ? Collections.emptyMap() : params));
        body.addProperty("to", sender(running).number);
        server().send(QUIZ_SUBMIT, body);
    }

    private void onSubmit(JsonObject message) {
        LPUserModel from = sender(message);
        if (sheets == null || from == null || from.type != LPConstants.LPUserType.Student
                || message.get("quiz_id").getAsLong() != runningId()) return;
        sheets.put(from.number, message.getAsJsonObject("answers"));
    }

    /** Hands in an empty sheet. */
    @Deprecated
    @Override
    public void sendSubmit(String quizId) {
        submitQuiz(quizId, null);
    }

    /** Hands the sheet to the user who started the quiz, as {@link #submitQuiz} does. */
    @Override
    public void submitQuizToSuper(String quizId, Map<String, Object> params) {
        submitQuiz(quizId, params);
    }

    /** Shows the room the solution of a quiz (teacher or assistant). */
    @Override
    public LPError requestQuizSolution(String quizId, Map<String, Object> params) {
        LPError error = notAdmin();
        if (error != null) return error;
        JsonObject body = new JsonObject();
        body.addProperty("quiz_id", id(quizId));
        body.add("solution", LPJsonUtils.gson.toJsonTree(params == null ? Collections.emptyMap() : params));
        server().send(QUIZ_SOLUTION, body);
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return quizStart;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return quizEnd;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return quizRes;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return quizSolution;
    }

    // ---- latecomers ----

    /** Asks the server for the running quiz; its start comes as a quiz start. */
    @Override
    public void sendQuizReq() {
        liveRoom.requestCache(CACHE_QUIZ);
    }

    /** Asks for the running quiz and the list; the cache notice follows the list. */
    @Override
    public void requestQuizCacheList() {
        cacheWanted = true;
        sendQuizReq();
        requestRoomQuiz();
    }

    /** The quizzes run so far and the running one. */
    @Override
    public LPQuizCacheModel getQuizCacheList() {
        LPQuizCacheModel cache = new LPQuizCacheModel();
        cache.quizList = new ArrayList<>();
        for (LPQuizModel quiz : quizzes.values()) {
            if (quiz.status > 0) cache.quizList.add(quiz);
        }
        cache.currentQuizId = running == null ? "" : String.valueOf(runningId());
        return cache;
    }

    @Override
    public Observable<LPQuizCacheModel> getObservableOfQuizCacheList() {
        return quizCache;
    }

    /** What this user entered the room with (its join code or sign). */
    @Override
    public String getRoomToken() {
        JsonObject login = liveRoom.getLoginRequest();
        if (login == null) return null;
        JsonElement token = login.has("code") ? login.get("code") : login.get("sign");
        return token == null ? null : token.getAsString();
    }

    @Override
    public void destroy() {
        disposables.clear();
        sheets = null;
    }
}
