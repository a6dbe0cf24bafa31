/*
 * Lazily creates one serialized PublishSubject per EventKey and records the last value sent on
 * each, so a late reader can poll it with getValueByKey instead of having seen the event. The live
 * room is stored as the activity sets it and returned unchanged.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import java.util.EnumMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The room activity's {@link IRouter}: a publish subject per key, made on first use, whose last
 * value is kept for {@link #getValueByKey}.
 */
public class Router implements IRouter {
    private final Map<EventKey, Subject<Object>> subjects = new EnumMap<>(EventKey.class);
    private final Map<EventKey, Object> values = new EnumMap<>(EventKey.class);
    private LiveRoom liveRoom;

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> Subject<T> getSubjectByKey(EventKey key) {
        Subject<Object> subject = subjects.get(key);
        if (subject == null) {
            // toSerialized lets onNext be called from several threads without breaking the
            // subject's one-at-a-time delivery.
            subject = PublishSubject.create().toSerialized();
            // This recording subscriber is attached before the subject is handed out, so it sees
            // every value; a PublishSubject replays nothing, so this map is the only record of
            // past events.
            subject.subscribe(value -> values.put(key, value));
            subjects.put(key, subject);
        }
        return (Subject<T>) subject;
    }

    @Override
    public <T> T getValueByKey(EventKey key, Class<T> type) {
        Object value = values.get(key);
        // isInstance is false for null, so a key never sent on, or a value of another type, gives
        // null.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
