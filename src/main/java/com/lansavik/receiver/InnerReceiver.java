/*
 * Forwards each delivered broadcast to its owning ReceiverRegistrar: to the owner's callback when
 * one is set, otherwise to the owner's handleIntent.
 */
package com.lansavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class InnerReceiver extends BroadcastReceiver {

    final ReceiverRegistrar owner;

    InnerReceiver(ReceiverRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // callback is read on every delivery, and a non-null callback replaces handleIntent
        // entirely for that broadcast.
        if (owner.callback != null) {
            owner.callback.onReceived(context, intent);
        }
        else{
            owner.handleIntent(context, intent);
        }
    }

}
