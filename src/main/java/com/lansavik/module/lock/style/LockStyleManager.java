package com.lansavik.module.lock.style;

import android.content.Context;

import com.lansavik.module.lock.core.LockManager;

/**
 * The password style as the password settings see it: 11 WP keypad, 12 pattern, 13 iOS keypad.
 */
public class LockStyleManager {

    private static final LockStyleManager sInstance = new LockStyleManager();

    public static LockStyleManager getInstance() {
        return sInstance;
    }

    public int getStyle(Context context) {
        return LockManager.getInstance().getLockStyle(context);
    }

    /** Opens the style screen for a lock action (0 create, 2 change the password). */
    public void showStyleSetting(Context context, int action) {
        LockManager.getInstance().startAction(context, action);
    }
}
