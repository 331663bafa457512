/*
 * Runs in the background to put this module's own lock screen in place of the system keyguard. On
 * creation it registers two receivers: one for screen, user-present, dialog, alarm and
 * module-specific broadcasts, and one for phone-state and outgoing-call events. It then disables
 * the system keyguard unless a SIM is waiting for a PIN, PUK or network unlock. Locking goes
 * through a handler: scheduleLock posts lockTask after a delay, and lockScreen closes system
 * dialogs and brings KeyguardActivity to the front. onDestroy undoes the registrations, restores
 * the system keyguard and releases LockScreenManager.
 */
package com.lansavik.module.lockscreen.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.lansavik.common.log.Logger;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.util.LockScreenManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LockScreenService extends Service {
    private static String TAG = "LockScreenService";
    private ScreenStateReceiver screenReceiver;
    private PhoneStateReceiver phoneReceiver;
    /**
     * Held between updateKeyguard calls so the previous lock can be re-enabled before a new one is
     * taken. It is also re-enabled in onDestroy so the system keyguard returns when the service
     * stops.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    int state;
    String outgoingNumber = "";
    Handler handler;
    long lockDelay;
    long pendingTime;
    Runnable lockTask = new LockRunnable(this);
    Runnable wakeTask = new WakeRunnable(this);

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("android.intent.action.ALARM_CHANGED");
        filter.addAction("com.lansavik.module.lockscreen.mode");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.lansavik.module.lockscreen.unlock");
        registerReceiver(screenReceiver, filter);

        // register phone receiver.
        phoneReceiver = new PhoneStateReceiver(this);
        IntentFilter utilities = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        utilities.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(phoneReceiver, utilities);

        // This runs before handler is assigned below. That order only works because the create
        // path never reaches scheduleLock. A non-create call placed here would use a null handler.
        updateKeyguard(true);

        handler = new Handler();

        lockDelay = 3000;
    }

    /**
     * With create true and a SIM that isSimReady reports as locked, it returns at once so the
     * system keyguard stays up for the SIM unlock. Otherwise it fetches KeyguardManager on first
     * use. With create false while the device is in restricted input mode, it posts an immediate
     * lock. Past the early return, it always releases any earlier KeyguardLock and takes a fresh
     * one with the system keyguard disabled.
     */
    private void updateKeyguard(boolean create) {
        if (create && isSimReady()) {
            return;
        }
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardManager.exitKeyguardSecurely(new KeyguardExitCallback(this));
        }
        if (!create && keyguardManager.inKeyguardRestrictedInputMode()) {
            scheduleLock(0);
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        keyguardLock = keyguardManager.newKeyguardLock(TAG);
        keyguardLock.disableKeyguard();
    }

    /**
     * Removing the pending lockTask first keeps at most one lock queued, so repeated calls restart
     * the delay instead of stacking locks. For example, scheduleLock(3000) followed by
     * scheduleLock(0) locks once, immediately.
     */
    private void scheduleLock(long delay) {
        handler.removeCallbacks(lockTask);
        handler.postDelayed(lockTask, delay);
    }

    final void lockScreen() {
        logLock();
        // Closing system dialogs first dismisses things such as the notification shade that would
        // otherwise sit above the lock activity.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent intent = new Intent(this, KeyguardActivity.class);
        // NEW_TASK is required to start an activity from a Service context. REORDER_TO_FRONT
        // brings an existing KeyguardActivity forward instead of creating another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    final void logLock() {
        Logger.info().log("lock()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Runs on every start request, not just the first, so LockScreenManager.start is called
        // again each time the service is started.
        LockScreenManager.getInstance(this).start();
    }

    @Override
    public void onDestroy() {

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        LockScreenManager.getInstance(this).release();

        super.onDestroy();
    }

    /**
     * Returns true when either SIM slot, or the single SIM on the fallback path, needs a network
     * unlock, PIN or PUK, and false otherwise. Slot 0 is checked before slot 1. If the reflective
     * dual-SIM call throws any exception, including on devices without that method, it falls back
     * to the standard single-SIM getSimState.
     */
    public boolean isSimReady() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // 此处用反射调用GEMINI双SIM接口
            int simState = getSimState(manager, 0);

            if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                    || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
                return true;
            }

            simState = getSimState(manager, 1);
            if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                    || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
                return true;
            }

        } catch (Exception e) {
            int simState = manager.getSimState();

            return simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED;
        }

        return false;

    }

    /**
     * Looks up getSimStateGemini(int) on TelephonyManager by reflection on each call and parses
     * the result's string form as an int. A missing method, an invocation error or a parse failure
     * propagates to the catch in isSimReady.
     */
    private int getSimState(TelephonyManager manager, int slot) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method getSimStateGemini = TelephonyManager.class.getMethod("getSimStateGemini", int.class);

        Object simStateGemini = getSimStateGemini.invoke(manager, slot);

        if (simStateGemini != null) {
            return Integer.parseInt(simStateGemini.toString());
        }

        // A null result maps to 0, which matches none of the three locked states, so that slot
        // counts as not locked.
        return 0;
    }
}
