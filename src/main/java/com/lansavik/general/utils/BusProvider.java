package com.lansavik.general.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The application's one event bus. Events posted from a worker thread are handed to the main
 * thread, where the subscribers run.
 */
public class BusProvider {

    private static final Bus BUS = new MainThreadBus();

    public static Bus getInstance() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    /** An event that only says which item (theme, share, favourite) changed. */
    public static BaseEvent getBaseEvent(int id) {
        return new BaseEvent(id);
    }

    public static class BaseEvent {
        public final int id;

        public BaseEvent(int id) {
            this.id = id;
        }
    }

    private static class MainThreadBus extends Bus {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
