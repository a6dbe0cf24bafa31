/*
 * Small RxJava 2 helpers: argument and main-thread checks, an Observable of a view's clicks, and a
 * null-tolerant dispose. clicks wraps the view in ViewClickOnSubscribe. Each subscription checks
 * for the main thread, installs a click listener that emits the view's id, and registers a
 * cancellable that removes the listener again.
 */
package com.baijiayun.liveuibase.utils;

import android.os.Looper;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

public class RxUtils {
    /**
     * Throws NullPointerException carrying the message when the reference is null. Unlike
     * Precondition, it returns nothing.
     */
    public static <T> void checkNotNull(T reference, String message) {
        Objects.requireNonNull(reference, message);
    }

    public static void checkUiThread() {
        // A thread without a looper has a null myLooper, so it fails this check too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /**
     * Create an observable which emits the id of {@code view} on each of its click events.
     * <p>
     * <em>Warning:</em> The created observable uses {@link View#setOnClickListener} to observe
     * clicks. Only one observable can be used for a view at a time.
     */
    @NonNull
    @CheckResult
    public static Observable<Integer> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ViewClickOnSubscribe(view));
    }

    public static class ViewClickOnSubscribe implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ViewClickOnSubscribe(View view) {
            this.view = view;
        }

        /**
         * Emits the id of the stored view rather than v's. Both are the same view because the
         * listener is only set on that view.
         */
        private void emitClick(ObservableEmitter<Integer> emitter, View v) {
            // After disposal a click that is still delivered is dropped instead of reaching the
            // emitter.
            if (!emitter.isDisposed()) {
                emitter.onNext(view.getId());
            }
        }

        private void clearListener() throws Exception {
            view.setOnClickListener(null);
        }

        @Override
        public void subscribe(ObservableEmitter<Integer> e) {
            // The IllegalStateException thrown off the main thread is caught by Observable.create
            // and delivered to the observer as onError.
            checkUiThread();

            View.OnClickListener listener = v -> emitClick(e, v);
            // setOnClickListener replaces any earlier listener, so a second subscription on the
            // same view silently takes over the clicks.
            view.setOnClickListener(listener);

            // Runs on dispose or termination and clears whatever click listener the view has at
            // that time, including one installed by a later subscription.
            e.setCancellable(() -> clearListener());
        }
    }

    /**
     * A null or already disposed Disposable is ignored, so this can be called repeatedly from
     * teardown code.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
