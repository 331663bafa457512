package com.lansavik.shua.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts between {@link #start()} and {@link #release()} and tells
 * its listeners when the network comes up, goes down or changes type (mobile, Wi-Fi). The state
 * at start counts as known, so the first call comes with the first change after it.
 */
public class NetworkMonitor {

    public interface Listener {
        /**
         * @param hasNetwork whether a network is connected now
         * @param networkInfo the active network, null when there is none
         */
        void onNetworkChanged(boolean hasNetwork, NetworkInfo networkInfo);
    }

    private final Context context;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private boolean started;
    private boolean connected;
    private int networkType = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            NetworkInfo info = getActiveNetwork();
            boolean nowConnected = info != null && info.isConnected();
            int nowType = nowConnected ? info.getType() : -1;
            if (nowConnected == connected && nowType == networkType) {
                return;
            }
            connected = nowConnected;
            networkType = nowType;
            for (Listener listener : listeners) {
                listener.onNetworkChanged(nowConnected, info);
            }
        }
    };

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        NetworkInfo info = getActiveNetwork();
        connected = info != null && info.isConnected();
        networkType = connected ? info.getType() : -1;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        started = true;
    }

    /** Stops watching and forgets the listeners. */
    public void release() {
        if (started) {
            context.unregisterReceiver(receiver);
            started = false;
        }
        listeners.clear();
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
