package com.lansavik.modules.lock;

import android.content.Context;
import com.lansavik.modules.lock.callback.LockCallback;
import com.lansavik.modules.lock.callback.LockHandler;

/**
 * One app lock: whether it is set and on, which parts (0 settings, 1 lock screen settings, 2
 * multi-account) are unlocked, and the screens that verify or create the password.
 */
public interface LockSession {

    boolean isEnabled();

    boolean isAvailable();

    boolean isActive();

    boolean isSecure();

    boolean isWarningDisabled();

    boolean hasPassword();

    boolean isLocked(int type);

    void lock();

    void unlock(int type);

    void setUnlocked(int type);

    boolean shouldVerify(int type);

    boolean needsVerify(int type);

    void setVerified(int type);

    void markVerified(int type);

    void setMode(int mode);

    void verify(Context context, LockCallback callback, LockUiConfig uiConfig);

    void showVerify(Context context, LockCallback callback, LockUiConfig uiConfig);

    void requestUnlock(Context context, LockCallback callback, LockUiConfig uiConfig);

    void requestUnlock(Context context, LockHandler handler);

    void verifyPassword(LockHandler handler);

    void createPassword(Context context, LockHandler handler);

    void setupPassword(Context context, LockHandler handler);
}
