package com.lansavik.modules.lockscreen;

import android.content.Context;

/**
 * The "lockscreen" module as its settings page sees it.
 */
public interface LockScreen {

    void enable(Context context);

    void disable(Context context);

    void refresh();
}
