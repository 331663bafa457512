package com.lansavik.baseui.rx;

import android.content.DialogInterface;

import com.lansavik.baseui.view.wp8.WpDialog;

import rx.Observable;
import rx.Subscriber;

/**
 * Shows a confirm dialog when subscribed and emits the item once its positive button is pressed;
 * closing the dialog any other way completes the stream without an item. The dialog's positive
 * button keeps the text the builder gave it.
 */
public class ConfirmDialogOnSubscribe<T> implements Observable.OnSubscribe<T> {

    private final WpDialog.WpDialogBuilder builder;
    private final T item;

    public ConfirmDialogOnSubscribe(WpDialog.WpDialogBuilder builder, T item) {
        this.builder = builder;
        this.item = item;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final boolean[] confirmed = {false};
        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed[0] = true;
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(item);
                    subscriber.onCompleted();
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!confirmed[0] && !subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        });
        builder.show();
    }
}
