package com.lansavik.modules.appstore;

import android.content.Context;

/**
 * The type the "AppStore" module is registered under.
 */
public interface AppStore {

    void openAppStore(Context context);
}
