package com.baijiayun.livecore.utils;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * RxJava helpers.
 */
public class LPRxUtils {
    /** Disposes the disposable unless it is null or already disposed. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Emits 0 on each click of the view. Subscribe on the main thread; disposing takes the click
     * listener off again.
     */
    public static Observable<Integer> clicks(View view) {
        return Observable.create(emitter -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                emitter.onError(new IllegalStateException("clicks must be subscribed on the main thread"));
                return;
            }
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) emitter.onNext(0);
            });
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
