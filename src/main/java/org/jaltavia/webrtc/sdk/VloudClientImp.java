/*
 * Wraps one native client handle behind VloudClient's API, and every request method passes the
 * current handle and its arguments to a static native method. getUser is the only request that
 * hands a value back directly. The constructor registers one DefaultVloudClientObserver with the
 * native side. setObserver only retargets that object, so the native registration never changes
 * after construction. dispose zeroes the handle, so later requests carry 0. The nested classes are
 * result records that the native side builds and that VloudClientObserver callbacks receive.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;

/**
 * A client backed by the engine: each call goes to the native client, whose answers come back
 * through the DefaultVloudClientObserver (so the app's observer can be swapped). Calls after
 * dispose reach a handle of 0, which the engine ignores with a warning.
 */
public class VloudClientImp extends VloudClient {
    /**
     * Volatile so that the zero written by dispose on one thread is seen by calls made later on
     * other threads; each request reads it once and passes that value on.
     */
    private volatile long nativeClient;
    /**
     * Kept for the client's lifetime and set to null in dispose, so after that this object no
     * longer holds the array of native handles.
     */
    private NativeObserverHold nativeObserverHold;
    /**
     * Final: the one object registered with the native side for callbacks, with the app's own
     * observer behind it, which can change without re-registering.
     */
    private final DefaultVloudClientObserver observer;

    /**
     * Package-private, so only code in this package creates clients; the handle is passed straight
     * to nativeSetObserver, and this is the only place the observer is registered.
     */
    VloudClientImp(long nativeClient, NativeObserverHold nativeObserverHold, DefaultVloudClientObserver observer) {
        this.nativeClient = nativeClient;
        this.nativeObserverHold = nativeObserverHold;
        this.observer = observer;
        nativeSetObserver(nativeClient, observer);
    }

    /** The engine has freed the native client (VloudClient.destroy); this drops the handles. */
    @Override
    public void dispose() {
        // No native call is made here; the handle is only forgotten, and a second dispose just
        // writes 0 again.
        nativeClient = 0;
        nativeObserverHold = null;
    }

    @Override
    public void setObserver(VloudClientObserver observer) {
        // Changes only where the registered DefaultVloudClientObserver forwards callbacks;
        // nativeSetObserver is not called again, and the final field stays set after dispose.
        this.observer.setObserver(observer);
    }

    @Override
    public void getUserList(int offset, int numReq) {
        // Takes an offset and a count, but the answer's UsersPageInfo reports a page index and
        // page size; no conversion between the two happens in this class.
        nativeGetUserList(nativeClient, offset, numReq);
    }

    @Override
    public void getMessageList(int offset, int numReq) {
        // The history page comes back later as a MessageListInfo through the observer's
        // onMessageList, not as a return value.
        nativeGetMessageList(nativeClient, offset, numReq);
    }

    @Override
    public void releaseRoom() {
        nativeReleaseRoom(nativeClient);
    }

    @Override
    public void setReconnectConfig(VloudConnectConfig vloudConnectConfig) {
        nativeSetReconnectConfig(nativeClient, vloudConnectConfig);
    }

    @Override
    public void setComments(String string) {
        nativeSetComments(nativeClient, string);
    }

    @Override
    public void evictUser(String uid) {
        nativeEvictUser(nativeClient, uid);
    }

    @Override
    public void leaveRoom() {
        nativeLeaveRoom(nativeClient);
    }

    @Override
    public void refreshToken(String newToken) {
        nativeRefreshToken(nativeClient, newToken);
    }

    @Override
    public void setSystemVolumeType(int streamType) {
        nativeSetSystemVolumeType(nativeClient, streamType);
    }

    @Override
    public void updateRoom(RoomState roomState) {
        nativeUpdateRoom(nativeClient, roomState);
    }

    @Override
    public void statisticsStatus(boolean selectedSocket, int selectedChannel, int interval) {
        nativeStatisticsStatus(nativeClient, selectedSocket, selectedChannel, interval);
    }

    @Override
    public void updateUser(String uid, UpdateUserInfo newInfo) {
        nativeUpdateUser(nativeClient, uid, newInfo);
    }

    @Override
    public void changeMaster(String uid) {
        nativeChangeMaster(nativeClient, uid);
    }

    @Override
    public void addStream(VloudStream newStream) {
        nativeAddStream(nativeClient, newStream);
    }

    @Override
    public void removeStream(VloudStream stream) {
        nativeRemoveStream(nativeClient, stream);
    }

    @Override
    public VloudUser getUser(String uid) {
        // The only request whose result comes straight back from the native call instead of
        // through the observer; it uses whatever handle the field holds now, which is 0 after
        // dispose.
        return nativeGetUser(nativeClient, uid);
    }

    @Override
    public void joinRoom(JoinConfig joinConfig, String roomName) {
        nativeJoinRoom(nativeClient, joinConfig, roomName);
    }

    @Override
    public void sendMessage(int type, String uid, String msg) {
        nativeSendMessage(nativeClient, type, uid, msg);
    }

    @Override
    public void sendCustomMessage(String msg, String service) {
        nativeSendCustomMessage(nativeClient, msg, service);
    }

    @Override
    public void dataChannelSendMessage(String s) {
        nativeDataChannelSendMessage(nativeClient, s);
    }

    @Override
    public void reConnect(String roomName, int retryCnt) {
        nativeReConnect(nativeClient, roomName, retryCnt);
    }

    /**
     * The presence requests use capitalised names, as do the observer's On...Presence callbacks
     * through which their answers come back.
     */
    @Override
    public void CreatePresence(boolean pub, String userName) {
        nativeCreatePresence(nativeClient, pub, userName);
    }

    @Override
    public void RequestPresence(VloudPresence targetPresence) {
        nativeRequestPresence(nativeClient, targetPresence);
    }

    @Override
    public void GetPresenceInfo(VloudPresence targetPresence) {
        nativeGetPresenceInfo(nativeClient, targetPresence);
    }

    @Override
    public void GetPresencePubs(VloudPresence targetPresence, long offset, long limit) {
        // Unlike the user and message lists, paging here uses a long offset and limit.
        nativeGetPresencePubs(nativeClient, targetPresence, offset, limit);
    }

    @Override
    public void PubPresence(VloudPresence targetPresence, String pubMsg) {
        nativePubPresence(nativeClient, targetPresence, pubMsg);
    }

    @Override
    public void UpdatePresence(VloudPresence targetPresence, Boolean pub, String presenceName, String presenceId) {
        // pub is a boxed Boolean, so a null is handed to the native side as is; no default is
        // filled in here.
        nativeUpdatePresence(nativeClient, targetPresence, pub, presenceName, presenceId);
    }

    @Override
    public void ReleasePresence(VloudPresence targetPresence) {
        nativeReleasePresence(nativeClient, targetPresence);
    }

    @Override
    public void AddDevice(VloudDevice newDevice) {
        nativeAddDevice(nativeClient, newDevice);
    }

    /** A chat or custom message as the room delivers it. */
    public static class MessageInfo {
        public final int type;
        public final String fromUserId;
        public final String toUserId;
        public final String message;
        public final String service;
        public final long timestamp;

        /**
         * Package-private and annotated for the native side, which builds these records, as it
         * does the other nested records here; code outside this package cannot create one.
         */
        @CalledByNative("MessageInfo")
        MessageInfo(int type, String fromUserId, String toUserId, String message, String service, long timestamp) {
            this.type = type;
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.message = message;
            this.service = service;
            this.timestamp = timestamp;
        }
    }

    /** A page of the room's message history (getMessageList). */
    public static class MessageListInfo {
        public final MessageInfo[] messages;
        public final int totalCount;
        public final int offset;

        @CalledByNative("MessageListInfo")
        MessageListInfo(MessageInfo[] messages, int totalCount, int offset) {
            this.messages = messages;
            this.totalCount = totalCount;
            this.offset = offset;
        }
    }

    /** A user back in the room after a reconnect. */
    public static class UserRejoinedInfo {
        public final VloudUser user;
        public final int retryCount;

        @CalledByNative("UserRejoinedInfo")
        UserRejoinedInfo(VloudUser user, int retryCount) {
            this.user = user;
            this.retryCount = retryCount;
        }
    }

    /** A page of the room's users (getUserList). */
    public static class UsersPageInfo {
        public final VloudUser[] users;
        public final int totalCount;
        public final int pageIndex;
        public final int pageSize;

        @CalledByNative("UsersPageInfo")
        UsersPageInfo(VloudUser[] users, int totalCount, int pageIndex, int pageSize) {
            this.users = users;
            this.totalCount = totalCount;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }
    }

    /**
     * Each native method is static and takes the client handle first, so that handle is the only
     * link from a call to its native client. nativeSetObserver receives the
     * DefaultVloudClientObserver from the constructor, which therefore is a VloudClientObserver
     * subclass.
     */
    private static native void nativeSetObserver(long client, VloudClientObserver observer);
    private static native void nativeGetUserList(long client, int offset, int numReq);
    private static native void nativeGetMessageList(long client, int offset, int numReq);
    private static native void nativeReleaseRoom(long client);
    private static native void nativeSetReconnectConfig(long client, VloudConnectConfig vloudConnectConfig);
    private static native void nativeSetComments(long client, String string);
    private static native void nativeEvictUser(long client, String uid);
    private static native void nativeLeaveRoom(long client);
    private static native void nativeRefreshToken(long client, String newToken);
    private static native void nativeSetSystemVolumeType(long client, int streamType);
    private static native void nativeUpdateRoom(long client, RoomState roomState);
    private static native void nativeStatisticsStatus(long client, boolean selectedSocket, int selectedChannel, int interval);
    private static native void nativeUpdateUser(long client, String uid, UpdateUserInfo newInfo);
    private static native void nativeChangeMaster(long client, String uid);
    private static native void nativeAddStream(long client, VloudStream newStream);
    private static native void nativeRemoveStream(long client, VloudStream stream);
    /**
     * The only native method here with a non-void return.
     */
    private static native VloudUser nativeGetUser(long client, String uid);
    private static native void nativeJoinRoom(long client, JoinConfig joinConfig, String roomName);
    private static native void nativeSendMessage(long client, int type, String uid, String msg);
    private static native void nativeSendCustomMessage(long client, String msg, String service);
    private static native void nativeDataChannelSendMessage(long client, String s);
    private static native void nativeReConnect(long client, String roomName, int retryCnt);
    private static native void nativeCreatePresence(long client, boolean pub, String userName);
    private static native void nativeRequestPresence(long client, VloudPresence targetPresence);
    private static native void nativeGetPresenceInfo(long client, VloudPresence targetPresence);
    private static native void nativeGetPresencePubs(long client, VloudPresence targetPresence, long offset, long limit);
    private static native void nativePubPresence(long client, VloudPresence targetPresence, String pubMsg);
    private static native void nativeUpdatePresence(long client, VloudPresence targetPresence, Boolean pub, String presenceName, String presenceId);
    private static native void nativeReleasePresence(long client, VloudPresence targetPresence);
    private static native void nativeAddDevice(long client, VloudDevice newDevice);
}
