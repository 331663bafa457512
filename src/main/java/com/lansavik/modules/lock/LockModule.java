package com.lansavik.modules.lock;

import android.content.Context;

/**
 * The "lock" module as the screen-off service sees it.
 */
public interface LockModule {
    LockSession getSession(Context context);
}
