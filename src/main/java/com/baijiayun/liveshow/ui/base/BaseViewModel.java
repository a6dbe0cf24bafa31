package com.baijiayun.liveshow.ui.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A view model of the live-show room: {@link #subscribe} starts its subscriptions into
 * {@link #getCompositeDisposable()}, which is disposed when the view model is cleared.
 */
public abstract class BaseViewModel extends ViewModel {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public abstract void subscribe();

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
    }
}
