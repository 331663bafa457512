package com.lansavik.modules.api.client;

import com.lansavik.baseui.rx.ResultSubscriber;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Subscriber of API observables ({@link SubjectApi}); override onNext, and onError if needed.
 */
public class ApiSubscriber<T> extends ResultSubscriber<T> {

    /** An error answer of the server goes to onError(HttpException). */
    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onError((HttpException) e);
        } else {
            super.onError(e);
        }
    }

    /** An HTTP error answer, such as 401 when the user is not logged in. */
    public void onError(HttpException e) {
        super.onError((Throwable) e);
    }
}
