package com.lansavik.module.iconstore.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.iconstore.IconSelectActivity;
import com.lansavik.modules.icon.IconStoreContract;
import com.lansavik.modules.iconstore.IconStoreApi;
import com.lansavik.modules.iconstore.IconStoreProvider;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The "icon_store" module: opens IconSelectActivity, which hands the chosen icon back through
 * saveIcon; the observable of open/pickIcon then gives its path (a URI string). Also holds the
 * store of installed icon packages.
 */
public class IconStoreService implements IconStoreApi, IconStoreContract, IconStoreProvider,
        com.lansavik.modules.iconstore.IconStore {

    private final com.lansavik.module.iconstore.IconStore iconStore =
            new com.lansavik.module.iconstore.IconStore();
    private PublishSubject<Object> pending;

    public com.lansavik.module.iconstore.IconStore getIconStore() {
        return iconStore;
    }

    @Override
    public Observable<Object> open(Context context) {
        return pickIcon(context);
    }

    /** A new pick replaces one still open; that one completes with no icon. */
    @Override
    public synchronized Observable<Object> pickIcon(Context context) {
        if (pending != null) {
            pending.onCompleted();
        }
        pending = PublishSubject.create();
        Observable<Object> result = pending.asObservable();
        Intent intent = new Intent(context, IconSelectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return result;
    }

    /** The chosen icon's path, or null when the pick was cancelled. */
    public synchronized void saveIcon(String path) {
        PublishSubject<Object> subject = pending;
        pending = null;
        if (subject == null) {
            return;
        }
        if (path != null) {
            subject.onNext(path);
        }
        subject.onCompleted();
    }
}
