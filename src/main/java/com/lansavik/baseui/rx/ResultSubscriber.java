package com.lansavik.baseui.rx;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for results a screen waits for: override what is needed; errors are logged.
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("ResultSubscriber", "request failed", e);
    }

    @Override
    public void onNext(T t) {
    }
}
