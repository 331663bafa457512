package com.lansavik.module.lockscreen.service;

import android.app.KeyguardManager;

import com.lansavik.common.log.Logger;

/**
 * Logs whether the system keyguard let the lock screen service take over.
 */
class KeyguardExitCallback implements KeyguardManager.OnKeyguardExitResult {
    private final LockScreenService service;

    KeyguardExitCallback(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onKeyguardExitResult(boolean success) {
        Logger.debugLog().debug("keyguard exit " + success + " in " + service);
    }
}
