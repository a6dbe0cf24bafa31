package com.baijiayun.livecore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;
/**
 * Entry of the room core: enters a room on the room server by join code, by signature or by a
 * room URL, and hands the room to the launch listener.
 *
 * <p>The room server's address is the setting (system property) {@value #HOST_PROPERTY}, e.g.
 * {@code ws://127.0.0.1:PORT}.
 */
public class LiveSDK {
    public static final String HOST_PROPERTY = "livecore.host";
    /** Steps of entering: check the input, log in (the answer taken in), ask for the room's kept state, enter. */
    public static final int LAUNCH_STEPS = 4;

    /** When true, a teacher may not enter a room that already has one. */
    public static boolean checkTeacherUnique = false;
    /** Play shared screens and media files as soon as they start. */
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = false;
    /** The prefix of a private deployment's domain, kept across a saved state by the UI. */
    public static String customEnvironmentPrefix = "";

    public static LiveRoom enterRoom(Context context, LPJoinCodeEnterRoomModel model, LPLaunchListener listener) {
        JsonObject login = new JsonObject();
        if (model != null) {
            login.addProperty("code", model.joinCode);
            login.addProperty("user_name", model.userName);
            login.addProperty("user_avatar", model.userAvatar);
        }
        return enter(context, login, model == null || TextUtils.isEmpty(model.joinCode), listener);
    }

    public static LiveRoom enterRoom(Context context, LPSignEnterRoomModel model, LPLaunchListener listener) {
        JsonObject login = new JsonObject();
        if (model != null) {
            login.addProperty("room_id", model.roomId);
            login.add("user", LPJsonUtils.toJsonObject(model.user));
            login.addProperty("sign", model.sign);
        }
        return enter(context, login, model == null || model.roomId <= 0 || model.user == null
                || TextUtils.isEmpty(model.sign), listener);
    }

    /** Enters the room a room URL names: its query gives {@code code} and the user's {@code name}. */
    public static LiveRoom enterRoom(Context context, String url, LPLaunchListener listener) {
        Uri uri = url == null ? null : Uri.parse(url);
        String code = uri == null ? null : uri.getQueryParameter("code");
        String name = uri == null ? null : uri.getQueryParameter("name");
        return enterRoom(context, new LPJoinCodeEnterRoomModel(code, name, null), listener);
    }

    private static LiveRoom enter(Context context, JsonObject login, boolean invalid, LPLaunchListener listener) {
        LiveRoom room = new LiveRoom(context, new LPRoomServer());
        login.addProperty("check_teacher_unique", checkTeacherUnique);
        room.setLoginRequest(login);
        if (listener != null) listener.onLaunchSteps(1, LAUNCH_STEPS);
        if (invalid) {
            if (listener != null) listener.onLaunchError(new LPError(LPError.CODE_ERROR_LOGIN_REFUSED, "invalid room parameters"));
            return room;
        }
        login(room, listener);
        return room;
    }

    /** Connects the room to the server and logs in with its login request. */
    public static void login(LiveRoom room, LPLaunchListener listener) {
        String host = System.getProperty(HOST_PROPERTY);
        LPRoomServer server = room.getRoomServer();
        if (TextUtils.isEmpty(host)) {
            fail(listener, new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, "no room server: set " + HOST_PROPERTY));
            return;
        }
        server.connect(host, () -> {
            server.observe("login_res", LPEnterRoomNative.class).take(1).subscribe(res -> {
                if (res.code != 0) {
                    server.close();
                    fail(listener, new LPError(res.code, res.message));
                    return;
                }
                room.onEntered(res);
                if (listener != null) listener.onLaunchSteps(2, LAUNCH_STEPS);
                if (listener != null) listener.onLaunchSteps(3, LAUNCH_STEPS);
                // The room's kept state (class started…) asked for on entering comes back before
                // this echo to the user alone, so the room knows it when the launch succeeds.
                JsonObject sync = new JsonObject();
                sync.addProperty("to", room.getCurrentUser().getNumber());
                server.observe("login_sync").take(1).subscribe(echo -> {
                    if (listener != null) {
                        listener.onLaunchSteps(4, LAUNCH_STEPS);
                        listener.onLaunchSuccess(room);
                    }
                });
                server.send("login_sync", sync);
            });
            server.send("login_req", room.getLoginRequest());
        }, () -> fail(listener, new LPError(LPError.CODE_ERROR_NETWORK_FAILURE, "room server unreachable: " + host)));
    }

    private static void fail(LPLaunchListener listener, LPError error) {
        if (listener != null) listener.onLaunchError(error);
    }
}
