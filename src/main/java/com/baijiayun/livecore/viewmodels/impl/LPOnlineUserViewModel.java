/*
 * Keeps this client's picture of the room's users in a map by number, seeded from the current user
 * and the login list and then kept current by room-server messages: arrivals, departures, paged
 * list replies, stage changes, blocked lists, group info, group division and self-updates. The
 * stage holds the same instances as the map, so an in-place update of a user shows in both; the
 * blocked list holds its own parsed copies. Each change is pushed to subscribers through publish
 * subjects, and the getters rebuild their lists from the map on every call. The constructor
 * subscribes to every message type before asking for the cached stage, blocked list and groups,
 * and destroy() disposes those subscriptions and the lifecycle callbacks.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's users as this client knows them: the login answer's list and the current user, kept by
 * user_in and user_out and by pages more from the server; who is on stage, who is blocked, the
 * groups and each user's device states. Teachers and assistants change the stage, the blocked list
 * and the groups; every client applies the same rules to the messages in the order the server
 * relays them, so all agree.
 */
public class LPOnlineUserViewModel implements OnlineUserVM {
    static final String LOGIN_RES = "login_res", USER_IN = "user_in", USER_OUT = "user_out",
            USER_LIST_REQ = "user_list_req", USER_LIST_RES = "user_list_res",
            ACTIVE_USER_ADD = "active_user_add", ACTIVE_USER_REMOVE = "active_user_remove",
            ACTIVE_USER_LIST = "active_user_list", BLOCKED_USER_LIST = "blocked_user_list",
            KICK_OUT = "kick_out", GROUP_INFO = "group_info", DIVIDE_GROUP = "divide_group",
            USER_UPDATE = "user_update", USER_UPDATE_REQ = "user_update_req", CACHE_REQ = "cache_req";
    /** Cache keys the server keeps the stage, the blocked list and the groups under. */
    static final String CACHE_ACTIVE = "active_user", CACHE_BLOCKED = "blocked_user", CACHE_GROUP = "group_info";
    /**
     * Used both as the page_size of each request and in the all-loaded test: with a total of 45,
     * page 0 gives 20 < 45, page 1 gives 40 < 45, and page 2 gives 60 >= 45, so loading stops.
     */
    static final int PAGE_SIZE = 20;

    private final LiveRoom liveRoom;
    private final LPRoomServer server;
    /**
     * Holds every server subscription so that destroy() can end them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Online users by number, in the order they became known. */
    private final Map<String, LPUserModel> users = new LinkedHashMap<>();
    /**
     * Holds the instances from the users map, not parsed copies, so an in-place update through
     * copyInto also changes the entry on stage; it is matched by number.
     */
    private final List<LPUserModel> activeUsers = new ArrayList<>();
    /**
     * Replaced whole by each blocked_user_list from a teacher or assistant; its entries are parsed
     * from the message, so they are separate from the instances in the users map.
     */
    private final List<LPUserModel> blockedUsers = new ArrayList<>();
    /**
     * Null until a teacher or assistant sends group info; while null, groups count as public and
     * publishing as allowed.
     */
    private LPResRoomGroupInfoModel groupInfo;
    /**
     * The server's total once a list page has come back, so it can be larger than the number of
     * users loaded into the map.
     */
    private int allCount;
    private int nextPage;
    /**
     * True while a list request is out; a further load-more is ignored until the reply arrives.
     */
    private boolean loading;
    private boolean allLoaded;
    /** The group a load more goes on for until a page brings one of its users; -1 for none. */
    private int filterGroup = -1;
    /** The device states last reported with {@link #updateMediaState(LPConstants.MediaState, LPConstants.MediaState)}. */
    private LPConstants.MediaState reportedAudio = LPConstants.MediaState.Normal;
    private LPConstants.MediaState reportedVideo = LPConstants.MediaState.Normal;
    /**
     * Activities between start and stop; the app counts as in the foreground while any remain.
     */
    private final Set<Activity> startedActivities = new HashSet<>();
    private boolean foreground = true;
    private Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Publish subjects give a subscriber only what is emitted after it subscribes; the current
     * state is read through the getters.
     */
    private final PublishSubject<List<IUserModel>> onlineUsers = PublishSubject.create();
    private final PublishSubject<Integer> userCount = PublishSubject.create();
    private final PublishSubject<IUserModel> userOut = PublishSubject.create();
    private final PublishSubject<LPUserModel> userUpdate = PublishSubject.create();
    private final PublishSubject<List<LPGroupItem>> groupItems = PublishSubject.create();
    private final PublishSubject<List<IUserModel>> blockedList = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> activeAdd = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> activeRemove = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> activeAddDeny = PublishSubject.create();

    public LPOnlineUserViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        this.server = liveRoom.getRoomServer();
        // Seeding before any subscription lets the getters answer right after construction.
        seed(liveRoom.getCurrentUser(), liveRoom.getLoginUserList());
        // Each successful login answer replaces the whole state; the caches are asked for again
        // because seed has cleared the stage.
        disposables.add(server.observe(LOGIN_RES, LPEnterRoomNative.class).filter(res -> res.code == 0)
                .subscribe(res -> {
                    seed(res.user, res.userList);
                    publishUsers();
                    publishCount();
                    requestCaches();
                }));
        disposables.add(server.observe(USER_IN, LPResRoomUserInModel.class).subscribe(this::onUserIn));
        disposables.add(server.observe(USER_OUT, LPResRoomUserInModel.class).subscribe(this::onUserOut));
        disposables.add(server.observe(USER_LIST_RES).subscribe(this::onUserListRes));
        disposables.add(server.observe(ACTIVE_USER_ADD).subscribe(this::onActiveUserAdd));
        disposables.add(server.observe(ACTIVE_USER_REMOVE).subscribe(this::onActiveUserRemove));
        disposables.add(server.observe(ACTIVE_USER_LIST).subscribe(this::onActiveUserList));
        disposables.add(server.observe(KICK_OUT).subscribe(this::onKickOut));
        disposables.add(server.observe(BLOCKED_USER_LIST).subscribe(this::onBlockedUserList));
        disposables.add(server.observe(GROUP_INFO).subscribe(this::onGroupInfo));
        disposables.add(server.observe(DIVIDE_GROUP).subscribe(this::onDivideGroup));
        disposables.add(server.observe(USER_UPDATE).subscribe(this::onUserUpdate));
        disposables.add(server.observe(USER_UPDATE_REQ).subscribe(this::onUserUpdateReq));
        watchLifecycle(liveRoom.getContext());
        // The cached stage, blocked list and groups come back as messages to the observers above,
        // so they must already be subscribed when this request goes out.
        requestCaches();
    }

    /**
     * Clears the users and the stage but not the blocked list or group info, and resets paging so
     * the next load starts at page 0.
     */
    private void seed(LPUserModel me, List<LPUserModel> others) {
        users.clear();
        activeUsers.clear();
        // The current user goes in first, so it leads the map's insertion order.
        if (me != null) users.put(me.number, me);
        if (others != null) {
            for (LPUserModel user : others) {
                if (user != null && user.number != null) users.put(user.number, user);
            }
        }
        // The count starts from the users known here; the first list reply replaces it with the
        // server's total.
        allCount = users.size();
        nextPage = 0;
        loading = false;
        allLoaded = false;
        filterGroup = -1;
    }

    private void requestCaches() {
        requestCache(CACHE_ACTIVE);
        requestCache(CACHE_BLOCKED);
        requestCache(CACHE_GROUP);
    }

    /**
     * The server answers a cache request with the message kept under that key, handled like any
     * other message of its type.
     */
    private void requestCache(String cacheKey) {
        JsonObject body = new JsonObject();
        body.addProperty("cache_key", cacheKey);
        server.send(CACHE_REQ, body);
    }

    /** Follows the app's activities, so that a report with no states can tell the app is in the background. */
    private void watchLifecycle(Context context) {
        // Only when the application context is an Application are activities followed; otherwise
        // foreground stays true and a repeated report always sends the last states.
        Context app = context == null ? null : context.getApplicationContext();
        if (!(app instanceof Application)) return;
        application = (Application) app;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities.add(activity);
                foreground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities.remove(activity);
                // With activities A and B started, stopping A leaves B, so the app is still in the
                // foreground; stopping B too makes it background.
                foreground = !startedActivities.isEmpty();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy as well keeps a destroyed activity out of the set.
                startedActivities.remove(activity);
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // ---- what arrives ----

    private void onUserIn(LPResRoomUserInModel model) {
        LPUserModel user = model.user;
        // A user without a number cannot be keyed and is dropped.
        if (user == null || user.number == null) return;
        LPUserModel known = users.get(user.number);
        if (known == null) {
            users.put(user.number, user);
            // Only a user not yet in the map adds to the total; a known one is updated in place,
            // so the instance the stage holds stays valid.
            allCount++;
        } else {
            copyInto(known, user);
            // copyInto leaves role and group alone, so user_in sets them here; a group of 0 or
            // less does not clear one given by a group division.
            known.type = user.type;
            if (user.groupId > 0) known.groupId = user.groupId;
        }
        // A blocked user who joins again is kicked, but only by the client that mayEnforceBlock()
        // chooses.
        if (findByNumber(blockedUsers, user.number) != null && mayEnforceBlock()) {
            liveRoom.requestKickOut(user.number);
        }
        publishUsers();
        publishCount();
    }

    private void onUserOut(LPResRoomUserInModel model) {
        if (model.user == null || model.user.number == null) return;
        LPUserModel known = users.remove(model.user.number);
        // An unknown user still lowers the count while it exceeds the loaded users, as one from an
        // unloaded page would: with a count of 50 and 20 loaded, it drops to 49; with both at 20
        // it stays.
        if (known != null || allCount > users.size()) allCount--;
        LPUserModel active = findByNumber(activeUsers, model.user.number);
        // Leaving takes the user off the stage and emits the remove notice, as a stage removal
        // would.
        if (active != null) {
            activeUsers.remove(active);
            activeRemove.onNext(notice(active));
        }
        // The known instance is emitted when there is one, so subscribers get the object they
        // already hold.
        userOut.onNext(known != null ? known : model.user);
        publishUsers();
        publishCount();
    }

    private void onUserListRes(JsonObject message) {
        loading = false;
        // Without page or total in the reply, the requested page and the current count are used.
        int page = message.has("page") ? message.get("page").getAsInt() : nextPage;
        int total = message.has("total") ? message.get("total").getAsInt() : allCount;
        // With no group filter the condition is met from the start.
        boolean filterMet = filterGroup < 0;
        if (message.has("list")) {
            for (JsonElement element : message.getAsJsonArray("list")) {
                LPUserModel user = LPJsonUtils.parseJsonObject(element, LPUserModel.class);
                // Users already known are skipped, so the instances the stage holds are not
                // replaced.
                if (user == null || user.number == null || users.containsKey(user.number)) continue;
                users.put(user.number, user);
                if (user.groupId == filterGroup) filterMet = true;
            }
        }
        nextPage = page + 1;
        // The long product keeps the comparison from overflowing for very large page numbers.
        allLoaded = (long) nextPage * PAGE_SIZE >= total;
        allCount = total;
        // While a filtered load has not reached its group and pages remain, the next page is asked
        // for at once and nothing is published until the search ends.
        if (!filterMet && !allLoaded) {
            requestPage();
            return;
        }
        filterGroup = -1;
        publishUsers();
        publishCount();
    }

    private void onActiveUserAdd(JsonObject message) {
        // Only a stage change sent by a teacher or assistant counts; a user already on stage is
        // ignored without a notice.
        if (!fromTeacherOrAssistant(message) || !message.has("user")) return;
        LPUserModel user = LPJsonUtils.parseJsonObject(message.get("user"), LPUserModel.class);
        if (user == null || findByNumber(activeUsers, user.number) != null) return;
        LPUserModel online = users.get(user.number);
        // Refused when the user is not online, is a teacher or assistant, or the stage is full:
        // with a maximum of 6 and 6 on stage, the seventh gets a deny notice.
        if (online == null || isTeacherOrAssistant(online) || activeUsers.size() >= maxActiveUsers()) {
            activeAddDeny.onNext(notice(online != null ? online : user));
            return;
        }
        activeUsers.add(online);
        activeAdd.onNext(notice(online));
        publishUsers();
        // Only the client that sent the change writes the stage to the server's cache, so the
        // cached list follows the sender's view.
        if (fromMe(message)) sendActiveSnapshot();
    }

    private void onActiveUserRemove(JsonObject message) {
        if (!fromTeacherOrAssistant(message) || !message.has("user")) return;
        LPUserModel user = LPJsonUtils.parseJsonObject(message.get("user"), LPUserModel.class);
        LPUserModel active = user == null ? null : findByNumber(activeUsers, user.number);
        if (active == null) return;
        activeUsers.remove(active);
        activeRemove.onNext(notice(active));
        publishUsers();
        if (fromMe(message)) sendActiveSnapshot();
    }

    /** The stage as kept on the server: taken when it comes back from a cache request. */
    private void onActiveUserList(JsonObject message) {
        // Messages without a cached field are ignored; the stage keeps only users found in the
        // map, each once.
        if (!message.has("cached") || !fromTeacherOrAssistant(message)) return;
        activeUsers.clear();
        for (LPUserModel user : parseUsers(message)) {
            LPUserModel online = users.get(user.number);
            if (online != null && !activeUsers.contains(online)) activeUsers.add(online);
        }
        publishUsers();
    }

    /** A teacher's or assistant's own kick-out puts the user on the blocked list. */
    private void onKickOut(JsonObject message) {
        // Only the teacher's or assistant's client that sent the kick-out writes the blocked list,
        // and only for a user not already on it.
        if (!fromMe(message) || !liveRoom.isTeacherOrAssistant() || !message.has("to")) return;
        String number = message.get("to").getAsString();
        if (findByNumber(blockedUsers, number) != null) return;
        List<LPUserModel> list = new ArrayList<>(blockedUsers);
        LPUserModel user = users.get(number);
        // A user not loaded into the map is blocked under a placeholder Student model with just
        // the number.
        list.add(user != null ? user : new LPUserModel(number, null, LPConstants.LPUserType.Student));
        // The local list changes only when the server relays the new list back to
        // onBlockedUserList.
        sendBlockedList(list);
    }

    private void onBlockedUserList(JsonObject message) {
        if (!fromTeacherOrAssistant(message)) return;
        blockedUsers.clear();
        blockedUsers.addAll(parseUsers(message));
        blockedList.onNext(getBlockedUserList());
    }

    private void onGroupInfo(JsonObject message) {
        if (!fromTeacherOrAssistant(message)) return;
        groupInfo = LPJsonUtils.parseJsonObject(message, LPResRoomGroupInfoModel.class);
        publishUsers();
    }

    /** Users listed go to their group; students not listed leave theirs. */
    private void onDivideGroup(JsonObject message) {
        if (!fromTeacherOrAssistant(message)) return;
        LPDivideGroupModel model = LPJsonUtils.parseJsonObject(message, LPDivideGroupModel.class);
        // Maps each listed number to its group id so each user needs one lookup.
        Map<String, Integer> groupOf = new HashMap<>();
        if (model.groups != null) {
            for (Map.Entry<Integer, List<String>> group : model.groups.entrySet()) {
                if (group.getValue() == null) continue;
                for (String number : group.getValue()) groupOf.put(number, group.getKey());
            }
        }
        LPUserModel me = liveRoom.getCurrentUser();
        List<LPUserModel> all = new ArrayList<>(users.values());
        // The current user is also covered when its object is not the one in the map.
        if (me != null && users.get(me.number) != me) all.add(me);
        for (LPUserModel user : all) {
            Integer group = groupOf.get(user.number);
            if (group != null) {
                user.groupId = group;
            } else if (user.type == LPConstants.LPUserType.Student) {
                user.groupId = 0;
            }
        }
        publishUsers();
    }

    /** A user tells the room about itself: its name, avatar, device and device states. */
    private void onUserUpdate(JsonObject message) {
        LPUserModel from = sender(message);
        if (from == null || !message.has("user")) return;
        LPUserModel user = LPJsonUtils.parseJsonObject(message.get("user"), LPUserModel.class);
        // The user in the body must be the sender, so a client can update only itself.
        if (user == null || !from.number.equals(user.number)) return;
        LPUserModel known = users.get(user.number);
        // Updates for users not in the map are dropped rather than added.
        if (known == null) return;
        copyInto(known, user);
        LPUserModel me = liveRoom.getCurrentUser();
        // A separate current-user object gets the same change, so it holds the states the room
        // last saw from this client.
        if (me != null && me != known && me.number.equals(user.number)) copyInto(me, user);
        userUpdate.onNext(known);
        publishUsers();
    }

    private void onUserUpdateReq(JsonObject message) {
        LPUserModel me = liveRoom.getCurrentUser();
        if (me == null || !message.has("to") || !me.number.equals(message.get("to").getAsString())) return;
        // Repeats the states stored on the current user, which a relayed self-update last set.
        sendSelf(me.audioState, me.videoState);
    }

    // ---- helpers ----

    private void publishUsers() {
        onlineUsers.onNext(getOnlineUserList());
        // Group items are published only once group info is known.
        if (groupInfo != null) groupItems.onNext(getGroupList());
    }

    private void publishCount() {
        userCount.onNext(allCount);
    }

    private void requestPage() {
        JsonObject body = new JsonObject();
        body.addProperty("page", nextPage);
        body.addProperty("page_size", PAGE_SIZE);
        // If the send fails, loading stays false and the filter is dropped, so a later load starts
        // a fresh search.
        loading = server.send(USER_LIST_REQ, body);
        if (!loading) filterGroup = -1;
    }

    private void sendActiveSnapshot() {
        JsonObject body = new JsonObject();
        // Addressed to the sender itself and stored under the stage's cache key for later cache
        // requests.
        body.addProperty("to", liveRoom.getCurrentUser().number);
        body.addProperty("cache_key", CACHE_ACTIVE);
        body.add("list", LPJsonUtils.gson.toJsonTree(activeUsers));
        server.send(ACTIVE_USER_LIST, body);
    }

    private void sendBlockedList(List<LPUserModel> list) {
        JsonObject body = new JsonObject();
        body.addProperty("cache_key", CACHE_BLOCKED);
        body.add("list", LPJsonUtils.gson.toJsonTree(list));
        server.send(BLOCKED_USER_LIST, body);
    }

    private void sendActiveChange(String type, IUserModel user) {
        // A call from a client that is neither teacher nor assistant sends nothing; the server
        // relays the change to every client, the sender included.
        if (user == null || user.getNumber() == null || !liveRoom.isTeacherOrAssistant()) return;
        JsonObject body = new JsonObject();
        body.add("user", LPJsonUtils.gson.toJsonTree(toModel(user)));
        server.send(type, body);
    }

    private void sendSelf(LPConstants.MediaState audioState, LPConstants.MediaState videoState) {
        LPUserModel me = liveRoom.getCurrentUser();
        if (me == null) return;
        // A JSON round trip gives a copy, so the states sent here leave the current user's object
        // unchanged until the update is relayed back.
        LPUserModel copy = LPJsonUtils.parseJsonObject(LPJsonUtils.gson.toJsonTree(me), LPUserModel.class);
        copy.audioState = audioState;
        copy.videoState = videoState;
        JsonObject body = new JsonObject();
        body.add("user", LPJsonUtils.gson.toJsonTree(copy));
        server.send(USER_UPDATE, body);
    }

    /** What a user may change about itself; its role and group are the room's. */
    private static void copyInto(LPUserModel target, LPUserModel source) {
        target.userId = source.userId;
        target.name = source.name;
        target.avatar = source.avatar;
        target.endType = source.endType;
        if (source.audioState != null) target.audioState = source.audioState;
        if (source.videoState != null) target.videoState = source.videoState;
    }

    /**
     * Prefers the instance the map holds for that number, so the message carries its full fields.
     */
    private LPUserModel toModel(IUserModel user) {
        if (user instanceof LPUserModel) return (LPUserModel) user;
        LPUserModel known = users.get(user.getNumber());
        if (known != null) return known;
        LPUserModel model = new LPUserModel(user.getNumber(), user.getName(), user.getType());
        model.userId = user.getUserId();
        model.groupId = user.getGroup();
        return model;
    }

    private static LPResRoomUserInModel notice(LPUserModel user) {
        LPResRoomUserInModel model = new LPResRoomUserInModel();
        model.user = user;
        return model;
    }

    /**
     * Matches by number rather than by instance, since parsed copies never share identity with the
     * map's entries; a null number finds nothing.
     */
    private static LPUserModel findByNumber(List<LPUserModel> list, String number) {
        for (LPUserModel user : list) {
            if (user.number != null && user.number.equals(number)) return user;
        }
        return null;
    }

    private static List<LPUserModel> parseUsers(JsonObject message) {
        List<LPUserModel> list = new ArrayList<>();
        if (!message.has("list") || !message.get("list").isJsonArray()) return list;
        JsonArray array = message.getAsJsonArray("list");
        for (JsonElement element : array) {
            LPUserModel user = LPJsonUtils.parseJsonObject(element, LPUserModel.class);
            if (user != null && user.number != null) list.add(user);
        }
        return list;
    }

    private static LPUserModel sender(JsonObject message) {
        if (!message.has("from") || !message.get("from").isJsonObject()) return null;
        LPUserModel from = LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class);
        return from == null || from.number == null ? null : from;
    }

    private static boolean isTeacherOrAssistant(IUserModel user) {
        return user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant;
    }

    private static boolean fromTeacherOrAssistant(JsonObject message) {
        LPUserModel from = sender(message);
        return from != null && isTeacherOrAssistant(from);
    }

    private boolean fromMe(JsonObject message) {
        LPUserModel from = sender(message);
        return from != null && liveRoom.getCurrentUser() != null && from.number.equals(liveRoom.getCurrentUser().number);
    }

    /** The teacher keeps blocked users out; an assistant does when no teacher is in. */
    private boolean mayEnforceBlock() {
        // The teacher enforces blocks, or a teacher or assistant when the room has no teacher
        // user.
        return liveRoom.isTeacher() || (liveRoom.isTeacherOrAssistant() && liveRoom.getTeacherUser() == null);
    }

    private int maxActiveUsers() {
        LPEnterRoomNative.LPPartnerConfig config = liveRoom.getPartnerConfig();
        // Without a partner config, the default config's speaker limit applies.
        return config == null ? new LPEnterRoomNative.LPPartnerConfig().maxSpeakers : config.maxSpeakers;
    }

    /** Whether the current user sees this user: a grouped student sees only its group and the ungrouped while groups are not public. */
    private boolean isVisible(LPUserModel user) {
        LPUserModel me = liveRoom.getCurrentUser();
        if (enableGroupUserPublic() || me == null || me.groupId <= 0) return true;
        // A student in group 2 sees the ungrouped (group 0) and group 2, but not group 3.
        return user.groupId == 0 || user.groupId == me.groupId;
    }

    /**
     * Ranks teachers 0, assistants 1, the current user 2 and the rest 3; the sort is stable, so
     * users of one rank keep their map order.
     */
    private static int rank(LPUserModel user, LPUserModel me) {
        if (user.type == LPConstants.LPUserType.Teacher) return 0;
        if (user.type == LPConstants.LPUserType.Assistant) return 1;
        return user.equals(me) ? 2 : 3;
    }

    // ---- OnlineUserVM ----

    /** Everyone in the room, the current user, teachers and assistants included. */
    @Override
    public int getAllCount() {
        return allCount;
    }

    /** The users in the room who are neither teachers nor assistants. */
    @Override
    public int getUserCount() {
        // Staff are counted only among loaded users, so the result is the total less the loaded
        // teachers and assistants, never below 0.
        int staff = 0;
        for (LPUserModel user : users.values()) {
            if (isTeacherOrAssistant(user)) staff++;
        }
        return Math.max(0, allCount - staff);
    }

    @Override
    public IUserModel getUserByNumber(String number) {
        return number == null ? null : users.get(number);
    }

    @Override
    public List<IUserModel> getActiveUserList() {
        // Returns a copy, so callers cannot change the stage.
        return new ArrayList<>(activeUsers);
    }

    /** The online students and visitors not on stage. */
    @Override
    public List<IUserModel> getUnActiveUserList() {
        List<IUserModel> list = new ArrayList<>();
        for (IUserModel user : getOnlineUserList()) {
            // Takes its order and visibility from getOnlineUserList().
            if (!isTeacherOrAssistant(user) && !isActiveUser(user)) list.add(user);
        }
        return list;
    }

    /** Whom the current user may chat with privately: a student the teachers and assistants, a teacher or assistant everyone else. */
    @Override
    public List<IUserModel> getPrivateUser() {
        LPUserModel me = liveRoom.getCurrentUser();
        boolean staff = liveRoom.isTeacherOrAssistant();
        List<IUserModel> list = new ArrayList<>();
        for (IUserModel user : getOnlineUserList()) {
            // The current user is never its own chat partner.
            if (user.equals(me)) continue;
            if (staff || isTeacherOrAssistant(user)) list.add(user);
        }
        return list;
    }

    /** The users the current user sees: teachers, assistants, the current user, then the rest as they came. */
    @Override
    public List<IUserModel> getOnlineUserList() {
        LPUserModel me = liveRoom.getCurrentUser();
        List<LPUserModel> list = new ArrayList<>();
        for (LPUserModel user : users.values()) {
            if (isVisible(user)) list.add(user);
        }
        Collections.sort(list, (a, b) -> rank(a, me) - rank(b, me));
        return new ArrayList<>(list);
    }

    @Override
    public Set<LPUserModel> getStudentList() {
        Set<LPUserModel> set = new LinkedHashSet<>();
        for (LPUserModel user : users.values()) {
            if (user.type == LPConstants.LPUserType.Student && isVisible(user)) set.add(user);
        }
        return set;
    }

    @Override
    public void destroy() {
        // Disposes every server subscription; the subjects stay, but nothing more is emitted
        // through the handlers.
        disposables.clear();
        if (application != null && lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /** False only when the teacher's group info forbids the current user's group to publish. */
    @Override
    public boolean enableMyGroupUsersPublish() {
        LPUserModel me = liveRoom.getCurrentUser();
        // True while no group info, no current user or no group of its own is known, and when its
        // group is not among the listed groups.
        if (groupInfo == null || groupInfo.groups == null || me == null || me.groupId <= 0) return true;
        for (LPResRoomGroupInfoModel.GroupItem group : groupInfo.groups) {
            if (group.id == me.groupId) return group.publish;
        }
        return true;
    }

    @Override
    public IUserModel getUserById(String userId) {
        if (userId == null) return null;
        for (LPUserModel user : users.values()) {
            // A linear search over the loaded users; the first with this user id wins.
            if (userId.equals(user.userId)) return user;
        }
        return null;
    }

    /** Asks the user with this number to tell the room about itself again (user_update). */
    @Override
    public void updateReplacedNumber(String replacedNumber) {
        if (replacedNumber == null) return;
        JsonObject body = new JsonObject();
        body.addProperty("to", replacedNumber);
        server.send(USER_UPDATE_REQ, body);
    }

    /**
     * Tells the room the states of this user's devices.
     * @param audioState the microphone's state
     * @param videoState the camera's state
     */
    @Override
    public void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState) {
        // A null state is stored and sent as Normal; these are what the repeated report without
        // arguments sends.
        reportedAudio = audioState == null ? LPConstants.MediaState.Normal : audioState;
        reportedVideo = videoState == null ? LPConstants.MediaState.Normal : videoState;
        sendSelf(reportedAudio, reportedVideo);
    }

    /** Tells the room the device states again: the last ones reported, or Backstage while the app is in the background. */
    @Override
    public void updateMediaState() {
        // Between calls of the two-state form, this resends the stored states or, with no started
        // activity, Backstage for both devices.
        if (foreground) {
            sendSelf(reportedAudio, reportedVideo);
        } else {
            sendSelf(LPConstants.MediaState.Backstage, LPConstants.MediaState.Backstage);
        }
    }

    /** The user at this position of {@link #getOnlineUserList()}, or null. */
    @Override
    public IUserModel getUser(int position) {
        // The list is rebuilt and sorted on each call, so a position matches only the list as it
        // is now.
        List<IUserModel> list = getOnlineUserList();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public boolean enableGroupUserPublic() {
        // Groups are public until group info arrives and then as it says.
        return groupInfo == null || groupInfo.userPublic;
    }

    /** The teacher's groups, each with the number of online users in it. */
    @Override
    public List<LPGroupItem> getGroupList() {
        List<LPGroupItem> list = new ArrayList<>();
        if (groupInfo == null || groupInfo.groups == null) return list;
        for (LPResRoomGroupInfoModel.GroupItem group : groupInfo.groups) {
            LPGroupItem item = new LPGroupItem(group.id);
            item.groupItemModel = group;
            // Counts all loaded users in the group, whether or not the current user sees them.
            for (LPUserModel user : users.values()) {
                if (user.groupId == group.id) item.count++;
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public SparseArray<LPGroupItem> getGroupMap() {
        SparseArray<LPGroupItem> map = new SparseArray<>();
        // Keyed by group id, with the same counts as getGroupList().
        for (LPGroupItem item : getGroupList()) map.put(item.id, item);
        return map;
    }

    /** Asks the server for the group info a teacher last sent; it arrives through the group observable. */
    @Override
    public void requestGroupInfoReq() {
        requestCache(CACHE_GROUP);
    }

    @Override
    public boolean isActiveUser(IUserModel user) {
        return user != null && findByNumber(activeUsers, user.getNumber()) != null;
    }

    @Override
    public void loadMoreUser() {
        loadMoreUser(-1);
    }

    /**
     * Loads the next page of the room's users; with a group id of 0 or more, goes on until a page
     * brings a user of that group or all are loaded. When all are loaded already, the online list
     * is told again as it is.
     */
    @Override
    public void loadMoreUser(int filterNumber) {
        // While a request is out, further calls are ignored, even with another group filter.
        if (loading) return;
        if (allLoaded) {
            publishUsers();
            return;
        }
        // A negative id means no filter; onUserListRes resets it once the search ends.
        filterGroup = filterNumber;
        requestPage();
    }

    /** A teacher or assistant puts a student on stage; refused (deny notice) when the stage is full. */
    @Override
    public void requestAddActiveUser(IUserModel availableUser) {
        sendActiveChange(ACTIVE_USER_ADD, availableUser);
    }

    @Override
    public void requestRemoveActiveUser(IUserModel availableUser) {
        sendActiveChange(ACTIVE_USER_REMOVE, availableUser);
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUsers;
    }

    @Override
    public List<IUserModel> getBlockedUserList() {
        return new ArrayList<>(blockedUsers);
    }

    @Override
    public Observable<List<LPGroupItem>> getObservableOfOnGroupItem() {
        return groupItems;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfBlockedUserList() {
        return blockedList;
    }

    @Override
    public void freeBlockedUser(String number) {
        // Sends the list less this user; the local list changes only when the server relays it
        // back.
        if (!liveRoom.isTeacherOrAssistant() || findByNumber(blockedUsers, number) == null) return;
        List<LPUserModel> list = new ArrayList<>(blockedUsers);
        list.remove(findByNumber(list, number));
        sendBlockedList(list);
    }

    @Override
    public void freeAllBlockedUser() {
        if (!liveRoom.isTeacherOrAssistant() || blockedUsers.isEmpty()) return;
        // An empty list replaces the blocked list for every client once relayed; nothing is sent
        // when the list is already empty.
        sendBlockedList(Collections.emptyList());
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        return userUpdate;
    }

    @Override
    public Observable<IUserModel> getObservableOfUserOut() {
        return userOut;
    }

    /** The number of everyone in the room ({@link #getAllCount()}) each time it may have changed. */
    @Override
    public Observable<Integer> getObservableOfOnLineUserCount() {
        return userCount;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd() {
        return activeAdd;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return activeRemove;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny() {
        return activeAddDeny;
    }
}
