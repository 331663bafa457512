/*
 * Implements several module interfaces over one application context, which prepare stores on its
 * first call and which every entry point sets first. The settings live in the default
 * SharedPreferences under "keyguard.enable" and "lockscreen.*" keys; getConfig reads them into a
 * fresh LockScreenConfig, and saveConfig writes them back and broadcasts a refresh. enable and
 * disable flip the stored flag and start or stop both services, while init and startLockScreen
 * start them only when the flag is set. lock starts the keyguard activity at once without checking
 * the flag.
 */
package com.lansavik.module.lockscreen.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.service.LockScreenService;
import com.lansavik.module.lockscreen.service.LockService;
import com.lansavik.module.lockscreen.util.LockScreenManager;
import com.lansavik.modules.lockscreen.LockScreen;
import com.lansavik.modules.lockscreen.LockScreenHelper;
import com.lansavik.modules.lockscreen.LockScreenInterface;
import com.lansavik.modules.lockscreen.LockScreenModule;
import com.lansavik.modules.lockscreen.model.LockScreenConfig;

/**
 * The "lockscreen" module: runs LockScreenService (which shows KeyguardActivity when the screen
 * goes off) and LockService (which lets alarms and calls through) while the lock screen is enabled ("keyguard.enable", off by default), and keeps the
 * lock screen settings.
 */
public class LockScreenModuleImpl implements LockScreenModule, LockScreen, LockScreenHelper, LockScreenInterface,
        com.lansavik.modules.lockscreen.LockScreenService, ServiceLocator.Startable {
    /**
     * Null until prepare runs; while it is null, isLocked returns false, setKeyguardHidden and
     * refresh do nothing, getConfig returns defaults and saveConfig returns.
     */
    private Context context;

    @Override
    public void onStart(Context context) {
        prepare(context);
    }

    @Override
    public void prepare(Context context) {
        // Only the first context is kept, and its application context is preferred so that the
        // module holds no activity.
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    @Override
    public void init(Context context) {
        prepare(context);
        if (getConfig().enabled) {
            startLockScreen(context);
        }
    }

    @Override
    public void startLockScreen(Context context) {
        prepare(context);
        if (getConfig().enabled) {
            context.startService(new Intent(context, LockScreenService.class));
            context.startService(new Intent(context, LockService.class));
        }
    }

    @Override
    public boolean isLocked() {
        return context != null && LockScreenManager.getInstance(context).isLocked();
    }

    /** Shows the lock screen now. */
    @Override
    public void lock(Context context) {
        prepare(context);
        // Unlike startLockScreen, this starts the service without checking the enabled flag.
        context.startService(new Intent(context, LockScreenService.class));
        // Closes open system dialogs, such as the notification shade, before the keyguard appears.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent intent = new Intent(context, com.lansavik.module.lockscreen.activity.KeyguardActivity.class);
        // NEW_TASK lets a non-activity context start the activity; REORDER_TO_FRONT brings a
        // keyguard that is already running to the front instead of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void show(Context context) {
        lock(context);
    }

    @Override
    public void setKeyguardHidden(boolean hidden) {
        if (context != null) {
            LockScreenManager.getInstance(context).setKeyguardHidden(hidden);
        }
    }

    @Override
    public void enable(Context context) {
        prepare(context);
        LockScreenConfig config = getConfig();
        // The flag is saved first because startLockScreen reads it back and starts the services
        // only when it is true.
        config.enabled = true;
        saveConfig(config);
        startLockScreen(context);
    }

    @Override
    public void disable(Context context) {
        prepare(context);
        LockScreenConfig config = getConfig();
        config.enabled = false;
        saveConfig(config);
        // The saved false flag keeps init and startLockScreen from starting these services again.
        context.stopService(new Intent(context, LockScreenService.class));
        context.stopService(new Intent(context, LockService.class));
    }

    /** A setting changed: the running lock screen reloads it. */
    @Override
    public void refresh() {
        if (context != null) {
            context.sendBroadcast(new Intent("com.lansavik.module.lockscreen.mode"));
        }
    }

    @Override
    public LockScreenConfig getConfig() {
        LockScreenConfig config = new LockScreenConfig();
        if (context == null) {
            // Without a context the defaults apply: disabled, with every name and value null.
            return config;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as disabled, so the lock screen is off until enable saves true.
        config.enabled = prefs.getBoolean("keyguard.enable", false);
        config.styleName = prefs.getString("lockscreen.style", null);
        config.wallpaperName = prefs.getString("lockscreen.wallpaper", null);
        config.lockSoundName = prefs.getString("lockscreen.lockSoundName", null);
        config.lockSoundValue = prefs.getString("lockscreen.lockSoundValue", null);
        config.unlockSoundName = prefs.getString("lockscreen.unlockSoundName", null);
        config.unlockSoundValue = prefs.getString("lockscreen.unlockSoundValue", null);
        return config;
    }

    @Override
    public void saveConfig(LockScreenConfig config) {
        if (context == null || config == null) {
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getConfig already sees the new values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("keyguard.enable", config.enabled)
                .putString("lockscreen.style", config.styleName)
                .putString("lockscreen.wallpaper", config.wallpaperName)
                .putString("lockscreen.lockSoundName", config.lockSoundName)
                .putString("lockscreen.lockSoundValue", config.lockSoundValue)
                .putString("lockscreen.unlockSoundName", config.unlockSoundName)
                .putString("lockscreen.unlockSoundValue", config.unlockSoundValue)
                .apply();
        // Every save sends the mode broadcast, including the saves from enable and disable.
        refresh();
    }
}
