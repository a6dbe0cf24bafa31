/*
 * Keeps a JSON-RPC session with a room over the websocket. Each request goes out with an
 * increasing id and is matched back to its response in send order; results and server pushes are
 * then published on Rx subjects. sendMessage queues each request in workingQueue. onMessage sends
 * messages without an id straight to handleMessage, and sends messages with an id through judge,
 * which releases them only in queue order and parks early ones in cashQueue. Until the first login
 * response arrives, every request except login is held in waitingList and sent after it. A
 * heartbeat runs while connected, and each failure rotates to the next backup address before
 * reconnecting.
 */
package com.baijiayun.blive.network;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.bean.LoginRes;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.bean.RpcReqModel;
import com.baijiayun.blive.bean.RpcResModel;
import com.baijiayun.blive.bean.User;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.utils.BLiveLogger;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class RoomServer extends WSServer{
    private static final String TAG = "BRoomServer";
    private static final String RESULT = "result";
    private static final String ID = "id";
    private static final String PARAMS = "params";
    private static final String METHOD = "method";
    private static final String JSON_RPC = "jsonrpc";
    private static final String TIMESTAMP = "timestamp";

    /**
     * streamAdded 添加 streamRemoved 移除  streamUpdate 更新流地址
     */
    private static final String STREAM_ADDED = "streamAdded";
    private static final String STREAM_UPDATE = "streamUpdate";
    private static final String STREAM_REMOVED = "streamRemoved";

    /**
     * 心跳信息
     */
    private static final String HEART_BEAT = "heartbeat";

    /**
     * 登录
     */
    private static final String LOGIN_REQ = "loginReq";

    /**
     * 登录冲突
     */
    private static final String CONFLICT_LOGIN = "conflictLogin";

    /**
     * 切换角色
     */
    private static final String SWITCH_ROLE = "switchRole";

    /**
     * 开始混流
     */
    private static final String START_MIX_TRANSCODE = "startMixTranscode";

    /**
     * 结束混流
     */
    private static final String STOP_MIX_TRANSCODE = "stopMixTranscode";

    /**
     * 心跳时间间隔
     */
    private static final int HEART_PERIOD = 10;

    /**
     * RPC标识，从1开始自增，send message 的 id 与响应 id 匹配表明是否同一条信息
     */
    private volatile long rpcId = 0;

    /**
     * 正在进行中
     */
    private final ConcurrentLinkedQueue<Task> workingQueue = new ConcurrentLinkedQueue<>();

    /**
     * 乱序缓存
     * 由于异步关系存在乱序返回，如果乱序存在，缓存乱序的消息，有序时进行响应
     * 这样就保证在消息队列里面明确的响应顺序，从队列里面获取哪条消息是明确的
     */
    private final HashMap<Long, Task> cashQueue = new HashMap<>();

    /**
     * 等待名单
     * 在 loginRes 返回前发出的消息，等待 loginRes 后再发送
     */
    private final List<Task> waitingList = new ArrayList<>();
    /**
     * Holds no value until the first login response arrives. sendMessage treats that empty state
     * as "not logged in" and defers requests. Once it holds true or false, every request goes out
     * directly, and late subscribers get the last login result.
     */
    private BehaviorSubject<Boolean> subjectOfLogin;
    /**
     * These three replay the latest mix stream address to new subscribers. The PublishSubjects
     * below deliver only events that occur after a subscription.
     */
    private BehaviorSubject<MixSteamAddressBean> subjectOfMixAddressAdd;
    private BehaviorSubject<MixSteamAddressBean> subjectOfMixAddressUpdate;
    private BehaviorSubject<MixSteamAddressBean> subjectOfMixAddressRemove;
    private PublishSubject<Boolean> subjectOfConflictLogin;
    private PublishSubject<User> subjectOfSwitchRole;
    private PublishSubject<Throwable> subjectOfFailure;
    private PublishSubject<String> subjectOfStartMixTranscode;
    private PublishSubject<String> subjectOfStopMixTranscode;
    /**
     * Set each time the state becomes Connected and disposed on any other state, so heartbeats run
     * only while connected.
     */
    private Disposable disposableOfHeartbeat;

    /**
     * Only the mix address subjects and the conflict subject are created here. The others are
     * created on the first call to their getters, which handleMessage uses, so it never publishes
     * to a null field.
     */
    public RoomServer() {
        setClientName(RoomServer.class.getSimpleName());
        subjectOfMixAddressAdd = BehaviorSubject.create();
        subjectOfMixAddressUpdate = BehaviorSubject.create();
        subjectOfMixAddressRemove = BehaviorSubject.create();
        subjectOfConflictLogin = PublishSubject.create();
    }

    private void onHeartbeatTimer(Long time) throws Exception {
        requestHeart();
    }

    /**
     * 发送等待名单中的消息，并清空等待名单
     */
    private void checkWaitingList(){
        // Each deferred task gets a fresh id when it is sent, in the order it was deferred. It is
        // queued in workingQueue before sending so its response can be matched. The id stored when
        // it was deferred is not used.
        for (Task task : waitingList){
            rpcId++;
            workingQueue.add(new Task(rpcId, task.method, task.content));
            RpcReqModel signalingMessageModel = new RpcReqModel();
            signalingMessageModel.setId(rpcId);
            signalingMessageModel.setMethod(task.method);
            signalingMessageModel.setParams(task.content);
            sendMessage(gson.toJson(signalingMessageModel));
        }
        // Cleared only after all sends. The loop calls the raw string overload, so it never adds
        // to waitingList while iterating.
        waitingList.clear();
    }

    /**
     * 队列处理方法，取cash和work中的消息进行处理，并分发到对应响应的订阅者
     */
    private void divideMessageThroughQueue(Task currentTask) {
        // Removes the queue head, which judge has already checked carries this response's id. Its
        // method is copied onto the response because a response body has an id but no method;
        // without it, handleMessage could not choose a case.
        Task activeTask = workingQueue.poll();
        if (activeTask != null) {
            currentTask.method = activeTask.method;
        }
        // A parse or cast error in one response is logged and swallowed here. The head was already
        // polled, so the queue still moves on to the next response.
        try {
            handleMessage(currentTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对所有 handler 的接口请求的回调处理
     */
    private void handleMessage(Task currentTask) {
        // The method comes from the matched request for responses, or from the body for pushes.
        // Heartbeat and unknown methods match no case, so their messages are consumed and dropped.
        switch (currentTask.method) {
            case STREAM_ADDED:
                RpcResModel<MixSteamAddressBean> streamAddedResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType());
                if (streamAddedResponse.getResult() != null) {
                    subjectOfMixAddressAdd.onNext(streamAddedResponse.getResult());
                }
                break;
            case STREAM_REMOVED:
                RpcResModel<MixSteamAddressBean> streamRemoveResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType());
                if (streamRemoveResponse.getResult() != null) {
                    subjectOfMixAddressRemove.onNext(streamRemoveResponse.getResult());
                }
                break;
            case STREAM_UPDATE:
                RpcResModel<MixSteamAddressBean> streamUpdateResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<MixSteamAddressBean>>() {
                }.getType());
                if (streamUpdateResponse.getResult() != null) {
                    subjectOfMixAddressUpdate.onNext(streamUpdateResponse.getResult());
                }
                break;
            // The payload of this push is not read; subscribers only receive true.
            case CONFLICT_LOGIN:
                subjectOfConflictLogin.onNext(true);
                break;
            case LOGIN_REQ:
                RpcResModel<LoginRes> loginResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<LoginRes>>() {}.getType());
                // Login counts as successful only when a result exists and its code is 0. Any
                // other response, including one without a result, publishes false.
                if (loginResponse.getResult() != null && loginResponse.getResult().getCode() == 0) {
                    BLiveLogger.d(TAG, "login success");
                    getSubjectOfLogin().onNext(true);
                } else {
                    BLiveLogger.d(TAG, "login fail");
                    getSubjectOfLogin().onNext(false);
                }
                // Runs whatever the outcome, because the login subject now holds a value and lets
                // later requests through directly. Deferred requests are therefore sent in the
                // order they were made.
                checkWaitingList();
                break;
            case START_MIX_TRANSCODE:
                RpcResModel<MixSteamAddressBean> startResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<MixSteamAddressBean>>() {}.getType());
                if (startResponse.getResult() != null) {
                    // Only the task id of the result is published; the stop case below does the
                    // same.
                    getSubjectOfStartMixTranscode().onNext(startResponse.getResult().getTaskId());
                }
                break;
            case STOP_MIX_TRANSCODE:
                RpcResModel<MixSteamAddressBean> stopResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<MixSteamAddressBean>>() {}.getType());
                if (stopResponse.getResult() != null) {
                    getSubjectOfStopMixTranscode().onNext(stopResponse.getResult().getTaskId());
                }
                break;
            case SWITCH_ROLE:
                RpcResModel<User> switchResponse = gson.fromJson(currentTask.content, new TypeToken<RpcResModel<User>>() {}.getType());
                // Publishes only on code 0, so a failed switch produces no event at all.
                if (switchResponse.getResult() != null && switchResponse.getResult().getCode() == 0) {
                    getSubjectOfSwitchRole().onNext(switchResponse.getResult());
                }
                break;
        }
    }

    /**
     * 当前的如果等于队列头，那么直接分发出去,分发出去后遍历cash，为空或者没有队列头那么退出
     */
    private void judge(Task currentTask) {
        if (currentTask == null) return;
        Task activeTask = workingQueue.peek();
        // A response that arrives while no request is pending is dropped, not cached.
        if (activeTask == null) return;
        // Worked order: with requests 1, 2 and 3 pending and responses arriving as 2, 3, 1,
        // responses 2 and 3 are cached. When 1 arrives it matches the head and is dispatched. The
        // loop then finds 2 and 3 in the cache and dispatches them, leaving both the queue and the
        // cache empty.
        if (activeTask.id == currentTask.id){
            divideMessageThroughQueue(currentTask);
            Task nextTask = workingQueue.peek();
            // Stops as soon as the new head has no cached response, so one missing id holds back
            // every later response until it arrives.
            while (!cashQueue.isEmpty() && !workingQueue.isEmpty() && nextTask != null && cashQueue.containsKey(nextTask.id)) {
                long id = nextTask.id;
                Task responseTask = cashQueue.get(id);
                divideMessageThroughQueue(responseTask);
                // Removed after dispatch, so the cache holds only responses whose requests are
                // still queued.
                cashQueue.remove(id);
                nextTask = workingQueue.peek();
            }
            return;
        }

        /**
         * 乱序(没有匹配到ID)，缓存到cash里面进行等待有序
         */
        cashQueue.put(currentTask.id, currentTask);
    }

    private void requestHeart() {
        JsonObject params = new JsonObject();
        // Heartbeats take the normal request path. Each gets an id and a workingQueue entry, and
        // before the login response it is deferred like any other request.
        params.addProperty(TIMESTAMP, System.currentTimeMillis());
        sendMessage(HEART_BEAT, params);
    }

    private Disposable subscribeHeartBeat() {
        // The first tick comes after one full period. Ticks are dropped rather than buffered if
        // the main thread falls behind, and each heartbeat is sent on the main thread.
        return Flowable.interval(HEART_PERIOD, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> onHeartbeatTimer(time));
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Pending requests and cached responses are cleared so they cannot be matched after the
        // next connect. rpcId keeps counting, and waitingList and the login subject are left as
        // they are.
        workingQueue.clear();
        cashQueue.clear();
    }

    public PublishSubject<Boolean> getSubjectOfConflictLogin() {
        return subjectOfConflictLogin;
    }

    public PublishSubject<Throwable> getSubjectOfFailure() {
        if (subjectOfFailure == null) {
            subjectOfFailure = PublishSubject.create();
        }
        return subjectOfFailure;
    }

    public BehaviorSubject<Boolean> getSubjectOfLogin() {
        if (subjectOfLogin == null) {
            subjectOfLogin = BehaviorSubject.create();
        }
        return subjectOfLogin;
    }

    public BehaviorSubject<MixSteamAddressBean> getSubjectOfMixAddressAdd() {
        return subjectOfMixAddressAdd;
    }

    public BehaviorSubject<MixSteamAddressBean> getSubjectOfMixAddressRemove() {
        return subjectOfMixAddressRemove;
    }

    public BehaviorSubject<MixSteamAddressBean> getSubjectOfMixAddressUpdate() {
        return subjectOfMixAddressUpdate;
    }

    public PublishSubject<String> getSubjectOfStartMixTranscode() {
        if (subjectOfStartMixTranscode == null) {
            subjectOfStartMixTranscode = PublishSubject.create();
        }
        return subjectOfStartMixTranscode;
    }

    public PublishSubject<String> getSubjectOfStopMixTranscode() {
        if (subjectOfStopMixTranscode == null) {
            subjectOfStopMixTranscode = PublishSubject.create();
        }
        return subjectOfStopMixTranscode;
    }

    public PublishSubject<User> getSubjectOfSwitchRole() {
        if (subjectOfSwitchRole == null) {
            subjectOfSwitchRole = PublishSubject.create();
        }
        return subjectOfSwitchRole;
    }


    public void login(LoginReq loginReq) {
        // Login is the one method that skips the deferral in sendMessage. The request object is
        // serialized by gson and re-parsed into a JsonObject to form the params.
        sendMessage(LOGIN_REQ, jsonParser.parse(gson.toJson(loginReq)).getAsJsonObject());
    }

    @Override
    public void onFailure(IBJNetworkClient client, Throwable throwable) {
        // Rotates to the next backup: the index starts at -1, so with three backups it goes 0, 1,
        // 2, 0 across failures. With no backups the index stays put and connect reuses the current
        // address.
        if (backupIpAddrs != null && backupIpAddrs.size() > 0) {
            backupIndex = ++backupIndex % backupIpAddrs.size();
        }
        reconnectCount++;
        // Reconnects straight away. reconnectCount is only incremented here and zeroed by reset.
        connect();
    }

    @Override
    public void onMessage(IBJNetworkClient client, String text) {
        super.onMessage(client, text);
        BLiveLogger.d(TAG, "res:" + text);
        Task task;
        JsonObject body = jsonParser.parse(text).getAsJsonObject();
        // Messages without an id are server pushes and are handled at once, outside the ordering.
        // Their method defaults to an empty string, which matches no case.
        if (!body.has(ID)) { //收不到id是回调消息
            String method = "";
            if (body.has(METHOD)){
                method = body.get(METHOD).getAsString();
            }
            task = new Task(0,method, body);
            handleMessage(task);
        }
        else if (body.has(ID)) {
            /**
             * 拿当前id和队列头的id进行比较，相等则进行消息分发，不相等则缓存cash中等待有序
             */
            long id = body.get(ID).getAsLong();
            // This response task has no method yet; divideMessageThroughQueue fills it in from the
            // request with the same id.
            task = new Task(id,body);
            judge(task);
        }
    }

    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {
        super.onStateChanged(client, state);
        BLiveLogger.d(TAG, "onStateChanged:" + state);
        if (state == BJNetworkClientState.Connected) {
            disposableOfHeartbeat = subscribeHeartBeat();
        } else {
            if (disposableOfHeartbeat != null) {
                disposableOfHeartbeat.dispose();
            }
        }
    }

    public void reset(){
        // Makes the next connect use the primary address and zeroes the attempt count.
        this.backupIndex = -1;
        this.reconnectCount = 0;
    }

    @Override
    public void sendMessage(String message) {
        super.sendMessage(message);
        BLiveLogger.d(TAG, "req:" + message);
    }

    public void setBackupIpAddrs(List<Agent> backupIpAddrs) {
        if (backupIpAddrs != null){
            // The list is copied, so later changes to the caller's list do not affect the
            // rotation. A null list becomes empty, which makes getCurrentIpAddress fall back to
            // the primary address.
            this.backupIpAddrs = new ArrayList<>(backupIpAddrs);
        }else {
            this.backupIpAddrs = new ArrayList<>();
        }
        // With the index back at -1, the next connect uses the primary address and the first
        // failure moves to the first backup.
        this.backupIndex = -1;
    }

    public void startMixTranscode(@NotNull BLiveDef.MixStreamParams mixLayoutOptions, String appId, String roomId) {
        JsonObject params = new JsonObject();
        params.addProperty("appId", appId);
        params.addProperty("roomId", roomId);
        // An empty or null mix stream id is sent as an empty taskId. The whole options object is
        // also serialized and sent as layouts.
        params.addProperty("taskId", TextUtils.isEmpty(mixLayoutOptions.getMixStreamId()) ? "" : mixLayoutOptions.getMixStreamId());
        params.add("layouts", jsonParser.parse(gson.toJson(mixLayoutOptions)));
        sendMessage(START_MIX_TRANSCODE, params);
    }

    public void stopMixTranscode(String streamId) {
        JsonObject params = new JsonObject();
        // The given id is sent as the taskId of the transcode to stop.
        params.addProperty("taskId", streamId);
        params.addProperty("stop", "all");
        sendMessage(STOP_MIX_TRANSCODE, params);
    }

    public void switchRole(BLiveDef.BLiveRoleType userRole) {
        JsonObject params = new JsonObject();
        // Only the role's type value is sent; the resulting user arrives on the switch role
        // subject.
        params.addProperty("roleType", userRole.getType());
        sendMessage(SWITCH_ROLE, params);
    }

    /**
     * 消息发送
     */
    private void sendMessage(String method, JsonObject params) {
        /**
         * 还没有收到 LoginRes 时，除登录外的消息都先缓存到等待名单，等 LoginRes 到来再发送
         */
        if (!LOGIN_REQ.equals(method) && getSubjectOfLogin().getValue() == null) {
            // The deferred task keeps its method and params. The id stored here is just the last
            // one used; checkWaitingList assigns a new one when it sends the task.
            waitingList.add(new Task(rpcId, method, params));
            BLiveLogger.d(TAG, "rs state error");
            return;
        }

        // The id is incremented before use, so the first request gets 1. The task is queued before
        // sending so that its response finds a matching entry in workingQueue.
        rpcId++;
        workingQueue.add(new Task(rpcId, method, params));
        RpcReqModel signalingMessageModel = new RpcReqModel();
        signalingMessageModel.setId(rpcId);
        signalingMessageModel.setMethod(method);
        signalingMessageModel.setParams(params);
        sendMessage(gson.toJson(signalingMessageModel));
    }

    /**
     * Models both a sent request and a received response. For a response, content is the whole
     * body and method is filled in from the matching request; id 0 marks a server push.
     */
    public static class Task {
        public long id;
        public JsonObject content;
        public String method;

        public Task(long id, JsonObject content) {
            this.id = id;
            this.content = content;
        }

        public Task(long id, String method, JsonObject params) {
            this.id = id;
            this.method = method;
            this.content = params;
        }
    }
}
