/*
 * Forwards every client callback to a single delegate, making each call while holding
 * observerLock. setObserver takes the same lock, so a delegate swap waits for any callback in
 * progress to finish on the old delegate, and later callbacks go to the new one. Because the lock
 * is held for the whole delegate call, callbacks arriving on different threads run one at a time,
 * and a slow delegate also delays setObserver. The delegate is never null-checked, so the
 * constructor and setObserver must receive a non-null observer. Some connection, room, stream and
 * token callbacks also log before forwarding, and that logging happens outside the lock.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import androidx.annotation.NonNull;

import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

public class DefaultVloudClientObserver extends VloudClientObserver {
    private static final String TAG = "DefaultClientObserver";
    /**
     * Replaced only through setObserver, and only under observerLock, so callbacks never see a
     * half-assigned delegate.
     */
    private VloudClientObserver observer;
    /**
     * Created once in the constructor and final, so every callback and setObserver lock the same
     * object.
     */
    private final Object observerLock;

    public DefaultVloudClientObserver(@NonNull VloudClientObserver observer) {
        this.observer = observer;
        observerLock = new Object();
    }

    /**
     * The presence callbacks pass the presence object and room id through unchanged. The failure
     * variants carry only a reason string.
     */
    @Override
    public void OnCreatePresence(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnCreatePresence(presence, roomId);
        }
    }

    @Override
    public void OnCreatePresenceFaild(String reason) {
        synchronized (observerLock) {
            observer.OnCreatePresenceFaild(reason);
        }
    }

    @Override
    public void OnGetPresenceInfo(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnGetPresenceInfo(presence, roomId);
        }
    }

    @Override
    public void OnGetPresencePubs(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnGetPresencePubs(presence, roomId);
        }
    }

    @Override
    public void OnGetPresences(VloudPresence[] presences, String roomId) {
        synchronized (observerLock) {
            observer.OnGetPresences(presences, roomId);
        }
    }

    @Override
    public void OnPubPresence(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnPubPresence(presence, roomId);
        }
    }

    @Override
    public void OnReleasePresence(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnReleasePresence(presence, roomId);
        }
    }

    @Override
    public void OnRequestPresence(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnRequestPresence(presence, roomId);
        }
    }

    @Override
    public void OnRoomError(String reason) {
        // Logs only that an error happened. The reason string reaches the delegate but does not
        // appear in this log line.
        LogUtil.d(TAG, "OnRoomError(): [error] ");
        synchronized (observerLock) {
            observer.OnRoomError(reason);
        }
    }

    @Override
    public void OnStreamError(String reason) {
        LogUtil.d(TAG, "OnStreamError(): [error] ");
        synchronized (observerLock) {
            observer.OnStreamError(reason);
        }
    }

    @Override
    public void OnUpdatePresence(VloudPresence presence, String roomId) {
        synchronized (observerLock) {
            observer.OnUpdatePresence(presence, roomId);
        }
    }

    @Override
    public void OnUpdatePresenceFaild(String reason) {
        synchronized (observerLock) {
            observer.OnUpdatePresenceFaild(reason);
        }
    }

    @Override
    public void onChangeMaster(String roomId, String userId) {
        synchronized (observerLock) {
            observer.onChangeMaster(roomId, userId);
        }
    }

    @Override
    public void onClientStateChanged(int state, String reason) {
        synchronized (observerLock) {
            observer.onClientStateChanged(state, reason);
        }
    }

    @Override
    public void onConnect() {
        LogUtil.d(TAG, "onConnect(): [] ");
        synchronized (observerLock) {
            observer.onConnect();
        }
    }

    @Override
    public void onConnectFailed(int error, String reason) {
        // Unlike the other connection logs, this one includes the numeric error and the message,
        // at warning level.
        LogUtil.w(TAG, "onConnectFailed(): [code, msg] " + error + " msg: "  + reason);
        synchronized (observerLock) {
            observer.onConnectFailed(error, reason);
        }
    }

    @Override
    public void onCustomMessage(String roomId, VloudClientImp.MessageInfo pMsg) {
        synchronized (observerLock) {
            observer.onCustomMessage(roomId, pMsg);
        }
    }

    @Override
    public void onDisConnect() {
        LogUtil.d(TAG, "onDisConnect(): [] ");
        synchronized (observerLock) {
            observer.onDisConnect();
        }
    }

    @Override
    public void onEvicted(String roomId, VloudUser user) {
        synchronized (observerLock) {
            observer.onEvicted(roomId, user);
        }
    }

    /**
     * All four failure values are passed through without any filtering, unlike the stream
     * observer, which filters its failure codes.
     */
    @Override
    public void onFailed(int failed, String roomId, int errorCode, String error) {
        synchronized (observerLock) {
            observer.onFailed(failed, roomId, errorCode, error);
        }
    }

    @Override
    public void onMessage(String roomId, VloudClientImp.MessageInfo pMsg) {
        synchronized (observerLock) {
            observer.onMessage(roomId, pMsg);
        }
    }

    /**
     * The deprecated three-argument overload is still forwarded, so a delegate that overrides it
     * keeps receiving it.
     */
    @Override
    @Deprecated
    public void onMessage(String userId, VloudUser user, String message) {
        synchronized (observerLock) {
            observer.onMessage(userId, user, message);
        }
    }

    @Override
    public void onMessageList(String roomId, VloudClientImp.MessageListInfo pMsgList) {
        synchronized (observerLock) {
            observer.onMessageList(roomId, pMsgList);
        }
    }

    @Override
    public void onParticipantJoin(String roomId, VloudUser user) {
        synchronized (observerLock) {
            observer.onParticipantJoin(roomId, user);
        }
    }

    @Override
    public void onParticipantLeft(String roomId, VloudUser user) {
        synchronized (observerLock) {
            observer.onParticipantLeft(roomId, user);
        }
    }

    @Override
    public void onReConnect() {
        LogUtil.d(TAG, "onReConnect(): [] ");
        synchronized (observerLock) {
            observer.onReConnect();
        }
    }

    @Override
    public void onReConnectFailed() {
        LogUtil.d(TAG, "onReConnectFailed(): [] ");
        synchronized (observerLock) {
            observer.onReConnectFailed();
        }
    }

    @Override
    public void onRoomClosed(String roomId) {
        LogUtil.d(TAG, "onRoomClosed(): [roomId] ");
        synchronized (observerLock) {
            observer.onRoomClosed(roomId);
        }
    }

    @Override
    public void onRoomJoined(String roomId, VloudRoomInfo info) {
        synchronized (observerLock) {
            observer.onRoomJoined(roomId, info);
        }
    }

    @Override
    public void onRoomSynced(String roomId, VloudRoomInfo info) {
        synchronized (observerLock) {
            observer.onRoomSynced(roomId, info);
        }
    }

    @Override
    public void onStreamDisconnect(VloudStream stream) {
        LogUtil.d(TAG, "onStreamDisconnect(): [stream] ");
        synchronized (observerLock) {
            observer.onStreamDisconnect(stream);
        }
    }

    @Override
    public void onStreamPublished(VloudStream stream) {
        LogUtil.d(TAG, "onStreamPublished(): [stream] ");
        synchronized (observerLock) {
            observer.onStreamPublished(stream);
        }
    }

    @Override
    public void onStreamUnpublished(VloudStream stream) {
        LogUtil.d(TAG, "onStreamUnpublished(): [stream] ");
        synchronized (observerLock) {
            observer.onStreamUnpublished(stream);
        }
    }

    @Override
    public void onTokenExpire(String roomId) {
        LogUtil.d(TAG, "onTokenWillExpire(): [roomId] ");
        synchronized (observerLock) {
            observer.onTokenExpire(roomId);
        }
    }

    @Override
    public void onTokenWillExpire(String roomId, int second) {
        // The remaining seconds are included in the log and passed unchanged to the delegate.
        LogUtil.d(TAG, "onTokenWillExpire(): [roomId, seconds] " + second);
        synchronized (observerLock) {
            observer.onTokenWillExpire(roomId, second);
        }
    }

    /**
     * The deprecated stats overload is forwarded alongside the RoomState overload further down.
     * The two are separate calls and neither one invokes the other here.
     */
    @Override
    @Deprecated
    public void onUpdateStats(String roomId, String md5Str, String hcMainCmus, boolean hasAudio, boolean hasVideo, boolean hasH264) {
        synchronized (observerLock) {
            observer.onUpdateStats(roomId, md5Str, hcMainCmus, hasAudio, hasVideo, hasH264);
        }
    }

    @Override
    public void onUpdateUser(String roomId, VloudUser user, UpdateUserInfo info) {
        synchronized (observerLock) {
            observer.onUpdateUser(roomId, user, info);
        }
    }

    /**
     * The deprecated flat user-list form. The paged form with a single UsersPageInfo is forwarded
     * by the overload at the end of the class.
     */
    @Override
    @Deprecated
    public void onUserList(String roomId, VloudUser[] users, int totalCount, int pageIndex, int pageSize) {
        synchronized (observerLock) {
            observer.onUserList(roomId, users, totalCount, pageIndex, pageSize);
        }
    }

    /**
     * Logs before taking the lock, so the log line can appear while another callback still holds
     * observerLock.
     */
    @Override
    public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo info) {
        LogUtil.d(TAG, "onUserRejoined(): [roomId, info] ");
        synchronized (observerLock) {
            observer.onUserRejoined(roomId, info);
        }
    }

    /**
     * Waits for any callback currently running to finish before swapping the delegate.
     */
    public void setObserver(@NonNull VloudClientObserver observer) {
        synchronized (observerLock) {
            this.observer = observer;
        }
    }

    /**
     * Newer stats form. Forwarded the same way as the rest, under the lock.
     */
    @Override
    public void onUpdateStats(String roomId, RoomState info) {
        synchronized (observerLock) {
            observer.onUpdateStats(roomId, info);
        }
    }

    @Override
    public void onUserList(String roomId, VloudClientImp.UsersPageInfo info) {
        synchronized (observerLock) {
            observer.onUserList(roomId, info);
        }
    }
}
