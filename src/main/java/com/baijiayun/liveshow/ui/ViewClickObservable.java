/*
 * Turns one view's clicks into an RxJava stream for RxClick.clicks. Each subscription first checks
 * the main thread, then hands the observer a MainThreadDisposable, then sets a click listener that
 * emits Unit until that disposable is disposed.
 */
package com.baijiayun.liveshow.ui;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import kotlin.Unit;

/** Emits {@link Unit} on each click of the view; disposing removes the click listener. */
final class ViewClickObservable extends Observable<Unit> {
    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Unit> observer) {
        // Off the main thread, the observer gets onError and no listener is set.
        if (!RxClick.checkMainThread(observer)) {
            return;
        }
        MainThreadDisposable listener = new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                view.setOnClickListener(null);
            }
        };
        // onSubscribe runs before the listener is set, so the observer holds the disposable before
        // any click can reach it.
        observer.onSubscribe(listener);
        view.setOnClickListener(v -> {
            if (!listener.isDisposed()) observer.onNext(Unit.INSTANCE);
        });
    }
}
