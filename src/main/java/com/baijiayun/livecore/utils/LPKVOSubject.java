package com.baijiayun.livecore.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A value holder that tells its observers each value it is given.
 */
public class LPKVOSubject<T> {
    private final PublishSubject<T> subject = PublishSubject.create();
    private T parameter;

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    /** Keeps the value and tells every observer, also when it equals the last one. */
    public void setParameter(T parameter) {
        this.parameter = parameter;
        if (parameter != null) subject.onNext(parameter);
    }

    /** The values set from now on. */
    public Observable<T> newObservableOfParameterChanged() {
        return subject;
    }
}
