/*
 * Keeps one inner Settings object and a list of tick listeners, and shares the context saved in
 * onStart with the launcher refresh. onStart must run first: before it, every refresh request is
 * dropped because no context is stored. Each settings callback, under whichever interface a caller
 * uses, ends in reloadLauncher, which looks up the "launcher" module at call time. The listener
 * list is guarded by the instance lock, and the tick receiver reads a copy of it.
 */
package com.lansavik.module.eventnotify.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.event.plugin.SettingsListener;
import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.modules.eventnotify.SettingsProvider;
import com.lansavik.modules.eventnotify.observer.SettingsObserver;
import com.lansavik.modules.eventnotify.settings.LauncherSettings;
import com.lansavik.modules.launcher.EventNotifier;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.notify.EventNotifyService;
import com.lansavik.modules.notify.api.EventReceiver;
import com.lansavik.modules.notify.settings.SettingsNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The "eventNotify" module. Its one named notifier, "settings", carries a settings change from the
 * configure and theme screens to the home screen, which reloads its pages, cells and apps. Event 6
 * is the one the home screen sends itself after such a reload, so it starts no new one. Listeners
 * hear the minute tick while the module runs.
 */
public class EventNotifyModuleImpl implements EventNotifyModule, SettingsProvider, EventNotifyService,
        EventNotifier, ServiceLocator.Startable {

    /** Sent by the home screen when it has reloaded. */
    private static final int EVENT_RELOADED = 6;

    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Settings settings = new Settings();
    private Context context;

    @Override
    public void onStart(Context context) {
        // The application context is stored when there is one, or the given context when that is
        // null; reloadLauncher needs this field set.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // ACTION_TIME_TICK comes once a minute and reaches only receivers registered in code, as
        // this one is.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A copy taken under the lock is walked, so a listener that adds or removes
                // listeners inside onTick, or another thread doing so, cannot break the loop.
                for (Listener listener : listenersCopy()) {
                    listener.onTick();
                }
            }
        }, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private synchronized List<Listener> listenersCopy() {
        return new ArrayList<Listener>(listeners);
    }

    @Override
    public synchronized void addListener(Listener listener) {
        // A listener already present, by equals, is not added again, so it gets one onTick a
        // minute however often it is added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(Listener listener) {
        // Removing a listener that is not in the list changes nothing.
        listeners.remove(listener);
    }

    private Object named(String name) {
        // Only the exact, case-sensitive name "settings" maps to the Settings object; any other
        // name, null included, gives null.
        return "settings".equals(name) ? settings : null;
    }

    @Override
    public Object getObserver(String name) {
        return named(name);
    }

    @Override
    public Object getPlugin(String name) {
        return named(name);
    }

    @Override
    public Object get(String name) {
        return named(name);
    }

    @Override
    public Object getReceiver(String name) {
        return named(name);
    }

    @Override
    public Object getNotifier(String name) {
        return named(name);
    }

    private void reloadLauncher() {
        // The module is looked up on every call, so a launcher registered after this module
        // started is still found; with no launcher, the change is dropped without error.
        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
        if (launcher != null && context != null) {
            launcher.refresh(context);
        }
    }

    /**
     * One object implements all five interfaces, so a caller can cast the result of any named
     * lookup to the type it needs.
     */
    private class Settings implements LauncherSettings, SettingsListener, SettingsObserver, SettingsNotifier,
            EventReceiver {

        @Override
        public void reload() {
            reloadLauncher();
        }

        @Override
        public void applySettings() {
            reloadLauncher();
        }

        @Override
        public void notifyChanged() {
            reloadLauncher();
        }

        @Override
        public void notifyChange(int what, int value, Object extra) {
            onEvent(what, value, extra);
        }

        @Override
        public void sendEvent(int what, int value, Object extra) {
            onEvent(what, value, extra);
        }

        @Override
        public void onEvent(int what, int value, Object extra) {
            // Only the code is checked; value and extra are ignored. For example, what 6 does
            // nothing, while what 5 with any value refreshes the launcher.
            if (what != EVENT_RELOADED) {
                reloadLauncher();
            }
        }
    }
}
