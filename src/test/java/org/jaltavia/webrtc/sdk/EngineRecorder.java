/*
 * Collects engine observer callbacks as short text lines in events, in arrival order, so a test
 * can check a whole exchange against one list. The static helpers give each test a fresh room name
 * from a counter shared across the run, a two-size VP8 stream with a given id, and a JoinConfig
 * whose nickname is derived from the user id. Only the overridden callbacks are recorded. Any
 * other callback falls back to VloudClientObserver's own behaviour.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

import java.util.ArrayList;
import java.util.List;

/** Test helper: records the engine's answers as short lines, and makes rooms and streams. */
class EngineRecorder extends VloudClientObserver {
    /**
     * Shared by every recorder and never reset, so names stay unique for the whole run: room-1,
     * room-2, and so on.
     */
    private static int rooms;
    /**
     * Package-visible so tests read it directly. Lines look like "joined room-3 master u1".
     */
    final List<String> events = new ArrayList<>();

    static String newRoom() {
        return "room-" + (++rooms);
    }

    static VloudStream newStream(String id) {
        return VloudStream.create(VloudStreamConfig.Builder.create().setStreamId(id)
                .addVideoInfo(640, 360, 600).addVideoInfo(320, 180, 200).setVideoCodec("VP8").getConfig());
    }

    /**
     * create is a boxed Boolean so tests can pass null as well as true or false. The nickname is
     * "nick-" plus the user id, for example nick-u1.
     */
    static org.jaltavia.webrtc.sdk.bean.JoinConfig join(String userId, Boolean create) {
        org.jaltavia.webrtc.sdk.bean.JoinConfig config = new org.jaltavia.webrtc.sdk.bean.JoinConfig();
        config.userId = userId;
        config.nickName = "nick-" + userId;
        config.create = create;
        return config;
    }

    @Override
    public void onRoomJoined(String roomId, VloudRoomInfo info) {
        events.add("joined " + roomId + " master " + info.getMasterUserId());
    }

    @Override
    public void onFailed(int failed, String roomId, int errorCode, String error) {
        // Keeps only the error code, as in "failed 404" or "failed 403". The first argument, the
        // room and the message text are dropped.
        events.add("failed " + errorCode);
    }

    @Override
    public void OnRoomError(String reason) {
        events.add("room error " + reason);
    }

    @Override
    public void onStreamPublished(VloudStream stream) {
        events.add("published " + stream.getStreamId() + " by " + stream.getUserId());
    }

    @Override
    public void onStreamUnpublished(VloudStream stream) {
        events.add("unpublished " + stream.getStreamId());
    }

    @Override
    public void onMessage(String roomId, VloudClientImp.MessageInfo msg) {
        events.add("message " + msg.fromUserId + ": " + msg.message);
    }

    @Override
    public void onUserList(String roomId, VloudClientImp.UsersPageInfo info) {
        // Records the total users, the page index and how many users this page returned, for
        // example "users 1 page 0 1".
        events.add("users " + info.totalCount + " page " + info.pageIndex + " " + info.users.length);
    }

    @Override
    public void onEvicted(String roomId, VloudUser user) {
        events.add("evicted " + user.getUserId());
    }

    @Override
    public void onRoomClosed(String roomId) {
        events.add("closed " + roomId);
    }

    @Override
    public void onDisConnect() {
        events.add("disconnected");
    }

    @Override
    public void onTokenExpire(String roomId) {
        events.add("token expired");
    }

    @Override
    public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo info) {
        // Records the rejoined user and the retry count, for example "rejoined u2 try 2".
        events.add("rejoined " + info.user.getUserId() + " try " + info.retryCount);
    }

    @Override
    public void onReConnectFailed() {
        events.add("reconnect failed");
    }

    @Override
    public void OnCreatePresence(VloudPresence presence, String roomId) {
        events.add("presence " + presence.getPresenceId() + " " + presence.getPresenceName());
    }

    @Override
    public void OnGetPresencePubs(VloudPresence presence, String roomId) {
        // Joins the published messages with commas in the order given, for example "pubs b,c".
        events.add("pubs " + String.join(",", presence.getPubs()));
    }
}
