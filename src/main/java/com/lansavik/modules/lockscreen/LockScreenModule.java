package com.lansavik.modules.lockscreen;

import android.content.Context;
import com.lansavik.modules.lockscreen.model.LockScreenConfig;

/**
 * The "lockscreen" module: the keyguard that replaces the system one.
 */
public interface LockScreenModule {

    void prepare(Context context);

    void init(Context context);

    void startLockScreen(Context context);

    boolean isLocked();

    void lock(Context context);

    void setKeyguardHidden(boolean hidden);

    LockScreenConfig getConfig();

    void saveConfig(LockScreenConfig config);
}
