/*
 * Declares each callback the engine can make to a client's app, every one with an empty body. The
 * class is abstract but has no abstract methods, so an app must subclass it yet override only what
 * it uses, as VloudRTC does with onStreamPublished and onStreamUnpublished. Three events exist in
 * two forms: a deprecated one with flattened arguments and a newer one taking a single object.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

/**
 * What a client's engine tells the app (VloudClient.create). Each callback does nothing here: an
 * app overrides those it wants. The engine may call from any thread.
 */
public abstract class VloudClientObserver {
    /**
     * Presence callbacks start with a capital O, unlike the rest; only creation and update have
     * failure callbacks, the Faild ones.
     */
    public void OnCreatePresence(VloudPresence presence, String roomId) {
    }

    public void OnCreatePresenceFaild(String reason) {
    }

    public void OnGetPresenceInfo(VloudPresence presence, String roomId) {
    }

    public void OnGetPresencePubs(VloudPresence presence, String roomId) {
    }

    public void OnGetPresences(VloudPresence[] presences, String roomId) {
    }

    public void OnPubPresence(VloudPresence presence, String roomId) {
    }

    public void OnReleasePresence(VloudPresence presence, String roomId) {
    }

    public void OnRequestPresence(VloudPresence presence, String roomId) {
    }

    public void OnRoomError(String reason) {
    }

    public void OnStreamError(String reason) {
    }

    public void OnUpdatePresence(VloudPresence presence, String roomId) {
    }

    public void OnUpdatePresenceFaild(String reason) {
    }

    public void onChangeMaster(String roomId, String userId) {
    }

    public void onClientStateChanged(int state, String reason) {
    }

    public void onConnect() {
    }

    public void onConnectFailed(int error, String reason) {
    }

    public void onCustomMessage(String roomId, VloudClientImp.MessageInfo pMsg) {
    }

    public void onDisConnect() {
    }

    public void onEvicted(String roomId, VloudUser user) {
    }

    public void onFailed(int failed, String roomId, int errorCode, String error) {
    }

    public void onMessage(String roomId, VloudClientImp.MessageInfo pMsg) {
    }

    /**
     * Deprecated overload; the other form is onMessage(roomId, MessageInfo) above, and overriding
     * one does not override the other.
     */
    @Deprecated
    public void onMessage(String userId, VloudUser user, String message) {
    }

    public void onMessageList(String roomId, VloudClientImp.MessageListInfo pMsgList) {
    }

    public void onParticipantJoin(String roomId, VloudUser user) {
    }

    public void onParticipantLeft(String roomId, VloudUser user) {
    }

    public void onReConnect() {
    }

    public void onReConnectFailed() {
    }

    public void onRoomClosed(String roomId) {
    }

    public void onRoomJoined(String roomId, VloudRoomInfo info) {
    }

    public void onRoomSynced(String roomId, VloudRoomInfo info) {
    }

    public void onStreamDisconnect(VloudStream stream) {
    }

    public void onStreamPublished(VloudStream stream) {
    }

    public void onStreamUnpublished(VloudStream stream) {
    }

    public void onTokenExpire(String roomId) {
    }

    public void onTokenWillExpire(String roomId, int second) {
    }

    /**
     * Deprecated; the non-deprecated form is onUpdateStats(roomId, RoomState) below.
     */
    @Deprecated
    public void onUpdateStats(String roomId, String md5Str, String hcMainCmus, boolean hasAudio, boolean hasVideo, boolean hasH264) {
    }

    public void onUpdateUser(String roomId, VloudUser user, UpdateUserInfo info) {
    }

    /**
     * Deprecated; onUserList(roomId, UsersPageInfo) below carries the same four values in one
     * record.
     */
    @Deprecated
    public void onUserList(String roomId, VloudUser[] users, int totalCount, int pageIndex, int pageSize) {
    }

    public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo info) {
    }

    public void onUpdateStats(String roomId, RoomState info) {
    }

    public void onUserList(String roomId, VloudClientImp.UsersPageInfo info) {
    }
}
