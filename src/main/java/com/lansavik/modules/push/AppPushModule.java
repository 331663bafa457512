/*
 * Declares the AppPush module, whose single entry point init takes a Context.
 */
package com.lansavik.modules.push;

import android.content.Context;

/**
 * The "AppPush" module.
 */
public interface AppPushModule {
    void init(Context context);
}
