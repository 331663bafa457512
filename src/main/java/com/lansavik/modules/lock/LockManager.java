package com.lansavik.modules.lock;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The "lock" module: the app lock session and the warning shown while no password is set.
 */
public interface LockManager {

    LockSession getSession(Context context);

    LockSession getLockSession(Context context);

    LockSession check(Context context);

    /**
     * Shows the "set a password" warning when one is due. Returns true when it is shown; the
     * listener hears when it goes away, and cancelable lets back dismiss it.
     */
    boolean showWarning(Context context, String message, DialogInterface listener, boolean cancelable);

    boolean showPasswordWarning(Context context, String message, DialogInterface listener, boolean cancelable);

    boolean showLock(Context context, String message, DialogInterface listener, boolean cancelable);

    boolean checkLock(Context context, String message, DialogInterface listener, boolean cancelable);
}
