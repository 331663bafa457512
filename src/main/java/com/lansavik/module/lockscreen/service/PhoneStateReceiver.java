/*
 * Maps call-state broadcasts onto the fields that LockScreenService shares with LockRunnable and
 * WakeRunnable: state, outgoingNumber and pendingTime. A ringing or off-hook call stamps
 * pendingTime when the lock screen is showing. Idle then posts wakeTask, which locks and zeroes
 * pendingTime, so each stamp stands for one interrupted lock.
 */
package com.lansavik.module.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lansavik.module.lockscreen.util.LockScreenManager;

/**
 * Follows the call state: a call cancels a pending lock and, when it interrupted the lock screen,
 * the lock screen comes back lockDelay after the call ends.
 */
class PhoneStateReceiver extends BroadcastReceiver {
    private final LockScreenService service;

    PhoneStateReceiver(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // A missing number extra becomes the empty string, the same value the idle branch
            // resets it to.
            service.outgoingNumber = number != null ? number : "";
            service.state = TelephonyManager.CALL_STATE_OFFHOOK;
            // This action only records the number and marks the line off-hook; it neither cancels
            // lockTask nor stamps pendingTime.
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            service.state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            service.state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            service.state = TelephonyManager.CALL_STATE_IDLE;
            service.outgoingNumber = "";
            // Only a lock that a call interrupted is resumed. WakeRunnable checks for idle again
            // when it runs, so a new call within lockDelay keeps it from locking.
            if (service.handler != null && service.pendingTime != 0) {
                service.handler.postDelayed(service.wakeTask, service.lockDelay);
            }
            return;
        } else {
            return;
        }
        // Only ringing and off-hook get here, and both cancel a pending lock.
        if (service.handler != null) {
            service.handler.removeCallbacks(service.lockTask);
        }
        // The zero check keeps the first stamp, so ringing and then off-hook in the same call
        // stamp only once.
        if (LockScreenManager.getInstance(context).isLocked() && service.pendingTime == 0) {
            service.pendingTime = System.currentTimeMillis();
        }
    }
}
