package com.lansavik.modules.api.client;

import com.lansavik.baseui.rx.ResultSubscriber;

/**
 * Subscriber of API observables ({@link SubjectApi}); override onNext, and onError if needed.
 */
public class ApiSubscriber<T> extends ResultSubscriber<T> {
}
