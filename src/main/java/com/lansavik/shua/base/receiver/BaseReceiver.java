package com.lansavik.shua.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A receiver that registers itself on its context with the filter it builds, and hands each
 * broadcast to handleIntent. Registering twice, or unregistering when not registered, does
 * nothing.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    protected final Context context;
    private boolean registered;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    protected abstract IntentFilter createIntentFilter();

    public abstract void handleIntent(Context context, Intent data);

    public void register() {
        if (!registered) {
            context.registerReceiver(this, createIntentFilter());
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            handleIntent(context, intent);
        }
    }
}
