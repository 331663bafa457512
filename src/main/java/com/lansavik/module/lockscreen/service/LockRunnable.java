package com.lansavik.module.lockscreen.service;

import android.telephony.TelephonyManager;

/**
 * Shows the lock screen, unless a call is going on.
 */
class LockRunnable implements Runnable {
    private final LockScreenService service;

    LockRunnable(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.state == TelephonyManager.CALL_STATE_IDLE) {
            service.lockScreen();
        }
    }
}
