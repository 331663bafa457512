package com.lansavik.modules.configure;

import android.content.Context;

/**
 * Raw values of the "configure" module, read and written by index.
 */
public interface ConfigureModule {

    Object getValue(Context context, int key, Object defValue);

    void putValue(Context context, int key, Object value);

    boolean isSplashEnabled();
}
