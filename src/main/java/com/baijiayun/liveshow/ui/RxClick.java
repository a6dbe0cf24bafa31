package com.baijiayun.liveshow.ui;

import android.os.Looper;
import android.view.View;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class RxClick {

    // Emits whenever the view is clicked
    @NotNull
    public static final Observable<Unit> clicks(@NotNull final View view) {
        return new ViewClickObservable(view);
    }

    // Signals an error to the observer when not called on the main thread
    public static final boolean checkMainThread(@NotNull final Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(
                    new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName())
            );
            return false;
        }
        return true;
    }
}
