package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import androidx.annotation.Nullable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's chat: the messages this user receives (all of the room's, and the private ones to or
 * from this user) in a pool of limited size, revokes, the sticky (pinned) messages a teacher sets,
 * reports, translations, whisper partners and quick replies. The list follows the messages the
 * room server relays, the sender's own echo included.
 */
public class LPChatViewModel implements ChatVM {
    static final String MESSAGE_SEND = "message_send", MESSAGE_REVOKE = "message_revoke",
            MESSAGE_STICKY = "message_sticky", MESSAGE_REPORT = "message_report",
            MESSAGE_TRANSLATE_REQ = "message_translate_req", MESSAGE_TRANSLATE_RES = "message_translate_res";
    /** The cache key the server keeps the sticky list under. */
    static final String CACHE_STICKY = "message_sticky";
    /** The broadcast key a teacher sets the quick replies under (cached). */
    static final String KEY_QUICK_REPLY = "chat_quick_reply";
    /** The room's broadcast message type (LiveRoom's). */
    static final String BROADCAST = "broadcast_send";
    static final int DEFAULT_POOL_SIZE = 500;
    static final int MAX_STICKY = 3;
    /** Seconds a report waits for the server's echo. */
    static final int REPORT_TIMEOUT = 10;

    private final LiveRoom liveRoom;
    private final LPWebServer webServer = new LPWebServer();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LimitedQueue<IMessageModel> messages = new LimitedQueue<>(DEFAULT_POOL_SIZE);
    private List<IMessageModel> stickyMessages = Collections.emptyList();
    /** Whisper partners by number, the latest last. */
    private final LinkedHashMap<String, LPUserModel> whisperUsers = new LinkedHashMap<>();
    private boolean destroyed;

    private final PublishSubject<List<IMessageModel>> dataChange = PublishSubject.create();
    private final PublishSubject<IMessageModel> receiveMessage = PublishSubject.create();
    private final PublishSubject<LPMessageTranslateModel> translate = PublishSubject.create();
    private final PublishSubject<LPMessageRevoke> revoke = PublishSubject.create();
    private final PublishSubject<LPWhisperListModel> whisperList = PublishSubject.create();
    private final BehaviorSubject<List<String>> quickReplies = BehaviorSubject.create();
    private final BehaviorSubject<List<IMessageModel>> stickyList = BehaviorSubject.create();

    public LPChatViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        List<String> configReplies = liveRoom.getPartnerConfig() == null ? null
                : liveRoom.getPartnerConfig().chatQuickReplyList;
        if (configReplies != null && !configReplies.isEmpty()) quickReplies.onNext(new ArrayList<>(configReplies));
        disposables.add(server().observe(MESSAGE_SEND, LPMessageModel.class).subscribe(this::onMessage));
        disposables.add(server().observe(MESSAGE_REVOKE, LPMessageRevoke.class).subscribe(this::onRevoke));
        disposables.add(server().observe(MESSAGE_STICKY).subscribe(this::onSticky));
        disposables.add(server().observe(MESSAGE_TRANSLATE_RES, LPMessageTranslateModel.class).subscribe(translate::onNext));
        disposables.add(server().observe(BROADCAST)
                .filter(body -> KEY_QUICK_REPLY.equals(body.get("key").getAsString()) && body.has("from")
                        && isTeacherOrAssistant(LPJsonUtils.parseJsonObject(body.get("from"), LPUserModel.class)))
                .subscribe(body -> onQuickReply(body.get("value"))));
        liveRoom.requestBroadcastCache(KEY_QUICK_REPLY);
        liveRoom.requestCache(CACHE_STICKY);
    }

    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    private String myNumber() {
        return liveRoom.getCurrentUser().getNumber();
    }

    private static boolean isTeacherOrAssistant(IUserModel user) {
        return user != null && (user.getType() == LPConstants.LPUserType.Teacher
                || user.getType() == LPConstants.LPUserType.Assistant);
    }

    // ---- the list ----

    @Override
    public List<IMessageModel> getMessageList() {
        return new ArrayList<>(messages);
    }

    @Override
    public IMessageModel getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    /** Keeps at most size messages, dropping the oldest beyond it. */
    @Override
    public void setMessagePoolSize(int size) {
        if (size <= 0) return;
        int before = messages.size();
        messages.setLimit(size);
        if (messages.size() != before) dataChange.onNext(getMessageList());
    }

    private void onMessage(LPMessageModel message) {
        if (message.id == null || message.from == null || findMessage(message.id) != null) return;
        if (message.messageType == null) message.messageType = LPConstants.MessageType.Text;
        if (!TextUtils.isEmpty(message.to)) {
            LPUserModel partner = myNumber().equals(message.from.number) ? message.toUser : message.from;
            if (partner == null) partner = new LPUserModel(message.to, message.to, LPConstants.LPUserType.Student);
            whisperUsers.remove(partner.number);
            whisperUsers.put(partner.number, partner);
        }
        messages.add(message);
        receiveMessage.onNext(message);
        dataChange.onNext(getMessageList());
    }

    private IMessageModel findMessage(String id) {
        for (IMessageModel message : messages) {
            if (id.equals(message.getId())) return message;
        }
        return null;
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return dataChange;
    }

    /** Each message as it arrives, after it has joined the list. */
    @Override
    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveMessage;
    }

    // ---- sending ----

    @Override
    public void sendMessage(String msg) {
        sendMessageToUser(null, msg, null);
    }

    @Override
    public void sendMessage(String msg, String languages) {
        sendMessageToUser(null, msg, languages);
    }

    @Override
    public void sendMessageToUser(@Nullable IUserModel receiver, String replyMessage) {
        sendMessageToUser(receiver, replyMessage, null);
    }

    /** Sends a text; with languages, also asks for its translation into them. */
    @Override
    public void sendMessageToUser(@Nullable IUserModel receiver, String replyMessage, String languages) {
        if (TextUtils.isEmpty(replyMessage)) return;
        LPMessageModel message = newMessage(receiver, LPConstants.MessageType.Text);
        if (message == null) return;
        message.content = replyMessage;
        send(message);
        if (!TextUtils.isEmpty(languages)) {
            sendTranslateMessage(replyMessage, languages, message.to, message.id, myNumber(), LPJsonUtils.toString(message));
        }
    }

    @Override
    public void sendEmojiMessage(String url) {
        sendEmojiMessageToUser(null, url);
    }

    /**
     * Sends an emoji: image is the emoji's url, or "[key]" or "[name]" of one of the room's
     * expressions; the content is then "[key]" and the url the expression's picture.
     */
    @Override
    public void sendEmojiMessageToUser(@Nullable IUserModel receiver, String image) {
        if (TextUtils.isEmpty(image)) return;
        LPMessageModel message = newMessage(receiver, LPConstants.MessageType.Emoji);
        if (message == null) return;
        message.content = image;
        message.url = image;
        for (LPExpressionModel expression : liveRoom.getExpressions()) {
            if (image.equals(expression.url) || image.equals("[" + expression.key + "]")
                    || image.equals("[" + expression.name + "]")) {
                message.content = "[" + expression.key + "]";
                message.url = expression.url;
                break;
            }
        }
        send(message);
    }

    @Override
    public void sendImageMessage(String imgPath, int imgWidth, int imgHeight) {
        sendImageMessageToUser(null, imgPath, imgWidth, imgHeight);
    }

    /** Uploads the local image, then sends the image message with the url the web server gave it. */
    @Override
    public void sendImageMessageToUser(@Nullable IUserModel receiver, String image, int imgWidth, int imgHeight) {
        if (!maySendTo(receiver)) return;
        uploadImageWithProgress(image, null, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onResponse(BJResponse response) {
                JsonElement url;
                try {
                    url = LPJsonUtils.parseJsonObject(response.getResponseString()).get("url");
                } catch (RuntimeException e) {
                    return;
                }
                if (destroyed || url == null || !url.isJsonPrimitive()) return;
                LPMessageModel message = newMessage(receiver, LPConstants.MessageType.Image);
                if (message == null) return;
                message.url = url.getAsString();
                message.content = message.url;
                message.imageWidth = imgWidth;
                message.imageHeight = imgHeight;
                send(message);
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /** Uploads the file at path to the web server; req tags the request. */
    @Override
    public void uploadImageWithProgress(String path, Object req, BJProgressCallback callback) {
        webServer.uploadFile(path, req, callback);
    }

    /**
     * A new message from this user to the room, or to one user; null when this user may not send
     * it ({@link #maySendTo}).
     */
    private LPMessageModel newMessage(@Nullable IUserModel to, LPConstants.MessageType type) {
        if (!maySendTo(to)) return null;
        LPMessageModel message = new LPMessageModel();
        if (to != null) {
            message.to = to.getNumber();
            message.toUser = to instanceof LPUserModel ? (LPUserModel) to
                    : new LPUserModel(to.getNumber(), to.getName(), to.getType());
        }
        message.id = UUID.randomUUID().toString();
        message.messageType = type;
        message.timestamp = System.currentTimeMillis();
        return message;
    }

    /**
     * Anyone may send to the room; a private message goes to another user, from a teacher or
     * assistant, or from a student who may whisper to that user's role.
     */
    private boolean maySendTo(@Nullable IUserModel user) {
        if (user == null) return true;
        if (user.getNumber() == null || user.getNumber().equals(myNumber())) return false;
        if (liveRoom.isTeacherOrAssistant()) return true;
        int role = 1 << (user.getType() == null ? 0 : user.getType().getType());
        return isLiveCanWhisper() && (getStudentPrivateChatRole() & role) != 0;
    }

    private void send(LPMessageModel message) {
        server().send(MESSAGE_SEND, message);
    }

    // ---- revoke ----

    /**
     * Revokes a message for the whole room; only its sender or a teacher or assistant may.
     * senderNumber is the number of the message's sender, read when the message has left the list.
     */
    @Override
    public void requestMsgRevoke(String msgId, String senderNumber) {
        if (msgId == null) return;
        IMessageModel message = findMessage(msgId);
        String owner = message != null && message.getFrom() != null ? message.getFrom().getNumber() : senderNumber;
        if (!liveRoom.isTeacherOrAssistant() && !myNumber().equals(owner)) return;
        LPMessageRevoke body = new LPMessageRevoke();
        body.messageId = msgId;
        body.fromId = owner;
        server().send(MESSAGE_REVOKE, body);
    }

    private void onRevoke(LPMessageRevoke model) {
        if (model.messageId == null || model.from == null) return;
        IMessageModel message = findMessage(model.messageId);
        String owner = message != null && message.getFrom() != null ? message.getFrom().getNumber() : model.fromId;
        if (!isTeacherOrAssistant(model.from) && !model.from.number.equals(owner)) return;
        model.fromId = owner;
        if (message != null) messages.remove(message);
        List<IMessageModel> sticky = new ArrayList<>(stickyMessages);
        boolean wasSticky = removeById(sticky, model.messageId);
        revoke.onNext(model);
        if (message != null) dataChange.onNext(getMessageList());
        if (wasSticky) {
            stickyMessages = sticky;
            stickyList.onNext(new ArrayList<>(sticky));
            boolean revokerUpdates = isTeacherOrAssistant(model.from);
            if (revokerUpdates ? model.from.number.equals(myNumber()) : liveRoom.isTeacher()) sendSticky(sticky);
        }
    }

    private static boolean removeById(List<IMessageModel> list, String id) {
        for (Iterator<IMessageModel> it = list.iterator(); it.hasNext(); ) {
            if (id.equals(it.next().getId())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        return revoke;
    }

    // ---- sticky ----

    /**
     * With null, or a list the same as the current one, or from a user who is not a teacher or
     * assistant: asks the server for the sticky list. Otherwise sets the room's sticky list to the
     * given messages (pin by adding one, unpin by leaving one out), at most {@value #MAX_STICKY},
     * the latest kept.
     */
    @Override
    public void requestMsgStickyList(List<IMessageModel> oldMessages) {
        if (oldMessages == null || !liveRoom.isTeacherOrAssistant() || sameIds(oldMessages, stickyMessages)) {
            liveRoom.requestCache(CACHE_STICKY);
            return;
        }
        List<IMessageModel> list = new ArrayList<>(oldMessages);
        sendSticky(list.subList(Math.max(0, list.size() - MAX_STICKY), list.size()));
    }

    private static boolean sameIds(List<IMessageModel> a, List<IMessageModel> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == null || !String.valueOf(a.get(i).getId()).equals(b.get(i).getId())) return false;
        }
        return true;
    }

    private void sendSticky(List<IMessageModel> list) {
        JsonArray array = new JsonArray();
        for (IMessageModel message : list) array.add(LPJsonUtils.gson.toJsonTree(toModel(message)));
        JsonObject body = new JsonObject();
        body.add("list", array);
        body.addProperty("cache_key", CACHE_STICKY);
        server().send(MESSAGE_STICKY, body);
    }

    private static LPMessageModel toModel(IMessageModel message) {
        if (message instanceof LPMessageModel) return (LPMessageModel) message;
        LPMessageModel model = new LPMessageModel();
        model.id = message.getId();
        IUserModel from = message.getFrom();
        if (from != null) {
            model.from = from instanceof LPUserModel ? (LPUserModel) from
                    : new LPUserModel(from.getNumber(), from.getName(), from.getType());
        }
        model.content = message.getContent();
        model.messageType = message.getMessageType();
        model.timestamp = message.getTime() == null ? 0 : message.getTime().getTime();
        model.url = message.getUrl();
        model.imageWidth = message.getImageWidth();
        model.imageHeight = message.getImageHeight();
        model.data = message.getData();
        return model;
    }

    private void onSticky(JsonObject body) {
        LPUserModel from = body.has("from") ? LPJsonUtils.parseJsonObject(body.get("from"), LPUserModel.class) : null;
        if (!isTeacherOrAssistant(from) || !body.has("list") || !body.get("list").isJsonArray()) return;
        List<IMessageModel> list = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("list")) {
            LPMessageModel message = LPJsonUtils.parseJsonObject(element, LPMessageModel.class);
            if (message != null && message.id != null) list.add(message);
        }
        stickyMessages = list.subList(Math.max(0, list.size() - MAX_STICKY), list.size());
        stickyList.onNext(new ArrayList<>(stickyMessages));
    }

    /** The room's sticky messages, each time they change and on {@link #requestMsgStickyList}. */
    @Override
    public Observable<List<IMessageModel>> getObservableOfMsgStickyList() {
        return stickyList;
    }

    // ---- report and translate ----

    /**
     * Reports another user's message with the given tags; true once the room server has taken the
     * report (its echo), false when it is refused or not taken within {@value #REPORT_TIMEOUT}s.
     */
    @Override
    public Observable<Boolean> reportMessage(List<String> tags, IMessageModel chatMessageModel) {
        if (tags == null || tags.isEmpty() || chatMessageModel == null || chatMessageModel.getFrom() == null
                || myNumber().equals(chatMessageModel.getFrom().getNumber())) {
            return Observable.just(false);
        }
        String reportId = UUID.randomUUID().toString();
        JsonObject body = new JsonObject();
        body.addProperty("report_id", reportId);
        body.addProperty("message_id", chatMessageModel.getId());
        body.addProperty("user_number", chatMessageModel.getFrom().getNumber());
        body.addProperty("content", chatMessageModel.getContent());
        body.add("tags", LPJsonUtils.gson.toJsonTree(tags));
        body.addProperty("to", myNumber());
        Observable<Boolean> echo = server().observe(MESSAGE_REPORT)
                .filter(m -> m.has("report_id") && reportId.equals(m.get("report_id").getAsString()))
                .take(1)
                .map(m -> true)
                .timeout(REPORT_TIMEOUT, TimeUnit.SECONDS, AndroidSchedulers.mainThread(), Observable.just(false));
        return Observable.defer(() -> server().isConnected()
                ? echo.doOnSubscribe(d -> server().send(MESSAGE_REPORT, body))
                : Observable.just(false));
    }

    /**
     * Asks the room to translate message into languages; the answer comes on
     * {@link #getObservableOfReceiveTranslateMessage}. receiverNumber is the number of the message's
     * receiver, senderNumber the number of its sender and messageJson the message's JSON.
     */
    @Override
    public void sendTranslateMessage(String message, String languages, String receiverNumber, String msgId,
                                     String senderNumber, String messageJson) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(languages)) return;
        JsonObject body = new JsonObject();
        body.addProperty("message_id", msgId);
        body.addProperty("text", message);
        body.addProperty("languages", languages);
        body.addProperty("receiver", receiverNumber);
        body.addProperty("sender", senderNumber);
        body.addProperty("message", messageJson);
        body.addProperty("to", myNumber());
        server().send(MESSAGE_TRANSLATE_REQ, body);
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return translate;
    }

    // ---- whisper ----

    /** Teachers and assistants always; students when the partner config lets them. */
    @Override
    public boolean isLiveCanWhisper() {
        return liveRoom.isTeacherOrAssistant() || liveRoom.getPartnerConfig() == null
                || liveRoom.getPartnerConfig().liveCanWhisper;
    }

    /** The roles a student may whisper to: bit (1 << LPUserType.getType()) each. */
    @Override
    public int getStudentPrivateChatRole() {
        return liveRoom.getPartnerConfig() == null ? 0 : liveRoom.getPartnerConfig().studentPrivateChatRole;
    }

    /**
     * Emits the users this user has whispered with, the latest first: those whose name contains
     * content (all when empty) and whose role is in role (bits as in
     * {@link #getStudentPrivateChatRole}; all when 0).
     */
    @Override
    public void requestWhisperList(String content, int role) {
        String filter = content == null ? "" : content.toLowerCase(Locale.ROOT);
        List<LPUserModel> users = new ArrayList<>();
        for (Map.Entry<String, LPUserModel> entry : whisperUsers.entrySet()) {
            LPUserModel user = entry.getValue();
            int bit = 1 << (user.type == null ? 0 : user.type.getType());
            if (role != 0 && (role & bit) == 0) continue;
            if (!filter.isEmpty() && (user.name == null || !user.name.toLowerCase(Locale.ROOT).contains(filter))) continue;
            users.add(0, user);
        }
        LPWhisperListModel model = new LPWhisperListModel();
        model.userList = users;
        whisperList.onNext(model);
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        return whisperList;
    }

    // ---- expressions and quick replies ----

    @Override
    public List<IExpressionModel> getExpressions() {
        return new ArrayList<>(liveRoom.getExpressions());
    }

    private void onQuickReply(JsonElement value) {
        if (value == null || !value.isJsonArray()) return;
        List<String> list = new ArrayList<>();
        for (JsonElement element : value.getAsJsonArray()) {
            if (element.isJsonPrimitive()) list.add(element.getAsString());
        }
        quickReplies.onNext(list);
    }

    /**
     * The chat's quick replies: those a teacher last set (a cached broadcast under
     * {@value #KEY_QUICK_REPLY}), else the partner config's.
     */
    @Override
    public Observable<List<String>> getObservableOfChatQuickReplyList() {
        return quickReplies;
    }

    @Override
    public void destroy() {
        destroyed = true;
        disposables.clear();
    }
}
