// Stand-in for RxBinding 0.x com.jakewharton.rxbinding.widget.RxAdapterView: item clicks as rx.Observable.
package com.jakewharton.rxbinding.widget;

import android.view.View;
import android.widget.AdapterView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class RxAdapterView {
    private RxAdapterView() {
    }

    /** Emits the clicked position; the item click listener is removed on unsubscribe. */
    public static <T extends android.widget.Adapter> Observable<Integer> itemClicks(final AdapterView<T> view) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(position);
                        }
                    }
                });
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.setOnItemClickListener(null);
                    }
                });
            }
        });
    }
}
