package com.lansavik.majorui;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The hook that MajorActivity hands its lifecycle calls to while enabled. No hook is set unless
 * one is installed with setHook.
 */
public class MajorHooks {

    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    private static volatile MajorHook hook;

    public static MajorHook getHook() {
        return hook;
    }

    /** Installs the hook and enables it, or with null removes and disables it. */
    public static void setHook(MajorHook majorHook) {
        hook = majorHook;
        enabled.set(majorHook != null);
    }

    /** Lifecycle calls of each MajorActivity, made after the activity's own. */
    public interface MajorHook {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);
    }
}
