package com.lansavik.modules.lockscreen;

import android.content.Context;

/**
 * The "lockscreen" module: shows the lock screen now.
 */
public interface LockScreenService {
    void show(Context context);
}
