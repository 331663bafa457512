/*
 * Turns each call of the StatusBar module into a command intent for StatusBarService. Start, show,
 * refresh and a visible launcher all send the show action, stop sends exit, and hide and an
 * invisible launcher send hide. The lock state travels as a flag on its own action.
 */
package com.lansavik.module.statusbar.plugin;

import android.content.Context;
import android.content.Intent;

import com.lansavik.module.statusbar.StatusBarService;
import com.lansavik.modules.statusbar.StatusBarModule;

/**
 * The "StatusBar" module: drives StatusBarService with its commands. While the lock screen is up,
 * the bar is held (flags 1 and 2 of ACTION_FLAG_STATUS), so hide and exit wait for the unlock.
 */
public class StatusBarPlugin implements StatusBarModule {

    private static final String PREFIX = "com.lansavik.module.statusbar.";

    /**
     * Builds an explicit intent to StatusBarService whose action is the package prefix plus the
     * command name; startService delivers it, starting the service if needed.
     */
    private static void send(Context context, String action, int flag) {
        Intent intent = new Intent(context, StatusBarService.class);
        intent.setAction(PREFIX + action);
        // Zero means no flag, so only ACTION_FLAG_STATUS calls carry the extra.
        if (flag != 0) {
            intent.putExtra(PREFIX + "EXTRA_FLAG", flag);
        }
        context.startService(intent);
    }

    @Override
    public void start(Context context) {
        send(context, "ACTION_SHOW_BAR", 0);
    }

    @Override
    public void stop(Context context) {
        send(context, "ACTION_EXIT_BAR", 0);
    }

    @Override
    public void show(Context context) {
        send(context, "ACTION_SHOW_BAR", 0);
    }

    @Override
    public void hide(Context context) {
        send(context, "ACTION_HIDE_BAR", 0);
    }

    @Override
    public void refresh(Context context) {
        send(context, "ACTION_SHOW_BAR", 0);
    }

    @Override
    public void apply(Context context, boolean locked) {
        send(context, "ACTION_FLAG_STATUS", locked ? 1 : 2);
    }

    @Override
    public void setLauncherVisible(Context context, boolean visible) {
        send(context, visible ? "ACTION_SHOW_BAR" : "ACTION_HIDE_BAR", 0);
    }
}
