package com.lansavik.module.lockscreen.service;

import android.telephony.TelephonyManager;

/**
 * Locks again once a call has ended, after the lock delay, when the call interrupted the lock.
 */
class WakeRunnable implements Runnable {
    private final LockScreenService service;

    WakeRunnable(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.state == TelephonyManager.CALL_STATE_IDLE && service.pendingTime != 0) {
            service.pendingTime = 0;
            service.lockScreen();
        }
    }
}
