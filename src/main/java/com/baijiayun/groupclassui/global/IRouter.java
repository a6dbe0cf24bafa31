package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.Subject;

/**
 * What the group-class room shares with its layers and windows: the room and one event stream per
 * {@link EventKey}.
 */
public interface IRouter {

    /** The room, or null before it is entered. */
    LiveRoom getLiveRoom();

    /** The key's stream; the same subject on every call. */
    <T> Subject<T> getSubjectByKey(EventKey key);

    /** The last value sent on the key's stream, or null when none was or it is not a {@code type}. */
    <T> T getValueByKey(EventKey key, Class<T> type);
}
