/*
 * Runs a sticky background service that puts the module's lock screen in place of the system
 * keyguard. On creation it injects dependencies, registers one receiver for screen, alarm and
 * dialog broadcasts and a call-state listener, and disables the system keyguard if the lock screen
 * is enabled. Screen-off disables the keyguard again and schedules a lock. Calls and alarms unlock
 * through a local ACTION_UNLOCK broadcast and set pendingLock, which their end turns back into a
 * lock. The request flags these paths share are guarded by stateLock.
 */
package com.lansavik.module.lockscreen.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.lockscreen.LockScreenModule;
import com.lansavik.modules.statusbar.StatusBarModule;

/**
 * 锁屏与解锁服务
 */
public class LockService extends Service {

    /**
     * Vendor alarm-start actions; each is added to the receiver filter, and receiving one calls
     * forceUnlockKeyguard(false).
     */
    public static final String[] alarmAlertActions = new String[]{
            "com.android.deskclock.ALARM_ALERT",
            "com.android.alarmclock.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
            "com.htc.android.worldclock.ALARM_ALERT",
            "com.htc.worldclock.ALARM_ALERT",
            "zte.com.cn.alarmclock.ALARM_ALERT",
            "com.lenovomobile.deskclock.ALARM_ALERT",
            "com.lenovo.deskclock.ALARM_ALERT",
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT",
            "com.motorola.blur.alarmclock.ALARM_ALERT",
            "com.lge.clock.ALARM_ALERT",
            "com.sonyericsson.alarm.ALARM_ALERT"
    };
    /**
     * Vendor alarm end, snooze and dismiss actions; receiving any of them calls
     * tryLockKeyguard(false) so a pending lock can be restored.
     */
    public static final String[] alarmDoneActions = new String[]{
            "com.android.deskclock.ALARM_DONE",
            "com.android.alarmclock.ALARM_DONE",
            "com.android.alarmclock.alarm_snooze",
            "com.android.alarmclock.alarm_killed",
            "alarm_snooze",
            "alarm_killed",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_DONE",
            "com.htc.android.worldclock.ALARM_DONE",
            "com.htc.worldclock.ALARM_DONE",
            "zte.com.cn.alarmclock.ALARM_DONE",
            "com.lenovomobile.deskclock.ALARM_DONE",
            "com.lenovo.deskclock.ALARM_DONE",
            "com.oppo.alarmclock.alarmclock.ALARM_DONE",
            "com.oppo.alarmclock.alarmclock.cancel_snooze",
            "com.motorola.blur.alarmclock.ALARM_DONE",
            "com.lge.clock.ALARM_DONE",
            "com.sonyericsson.alarm.ALARM_DONE"
    };
    @Bind(name = "lockscreen")
    private LockScreenModule lockScreenModule;
    /**
     * Held while this service has the system keyguard disabled; null means it was re-enabled or
     * never taken.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    @Bind(name = "configure")
    private LockConfig2 configuration;
    @Bind(name = "StatusBar")
    StatusBarModule statusBar;
    private LockManager lockManager;
    private KeyguardManager keyguardManager;
    /**
     * Milliseconds between a screen-off broadcast and running lockRunnable.
     */
    private long relockDelay = 100;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These three handlers never post messages; they serve only as monitors for disableKeyguard,
     * enableKeyguard and receiver registration.
     */
    private Handler disableLock = new Handler();
    private Handler reenableLock = new Handler();
    private Handler receiverLock = new Handler();
    /**
     * Guards pendingLock and the request flags, which are touched by the call listener, the alarm
     * branch and the screen branch of the receiver.
     */
    private final Handler stateLock = new Handler();
    /**
     * Set when a call or alarm unlocked a showing lock screen; tryLockKeyguard consumes it to lock
     * again.
     */
    private boolean pendingLock = false;
    /**
     * Each flag stays true from the unlock of its source until that source's tryLockKeyguard call
     * clears it.
     */
    private boolean alarmUnlockRequested = false;
    private boolean callUnlockRequested = false;
    /**
     * True when an alarm hid the keyguard; the next screen-on only unhides it instead of locking.
     */
    private boolean forcedUnlock = false;
    /**
     * One-shot gate for enableKeyguard(true); nothing sets it back to true, so that path
     * re-enables the keyguard at most once per service instance.
     */
    private boolean allowReenable = true;
    /**
     * Makes repeated callbacks of the same kind act once: ringing then off-hook unlock only on the
     * first, and only an IDLE that follows them relocks.
     */
    private boolean inCall;
    private TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // Set on every ringing or off-hook event and cleared 20 ms later by idleHandler, so an
        // IDLE inside that window does not relock.
        private boolean ignoreIdle = false;

        private Handler idleHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ignoreIdle = false;
            }
        };

        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.instance().log("onCallStateChanged: " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (!ignoreIdle) {
                        if (inCall) {
                            Logger.instance().log("TelephonyManager.CALL_STATE_IDLE");
                            inCall = false;
                            // Call ended: drop the call request and lock again if a lock is
                            // pending.
                            tryLockKeyguard(true);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!inCall) {
                        Logger.instance().log("TelephonyManager.CALL_STATE_OFFHOOK -- TelephonyManager.CALL_STATE_RINGING");
                        inCall = true;
                        // Call started: record the call request and, if the lock screen shows,
                        // unlock it with a pending relock.
                        forceUnlockKeyguard(true);
                    }
                    // 短时间内忽略随后的空闲状态
                    idleHandler.removeMessages(0);
                    // Removing the queued message first restarts the 20 ms window on each event
                    // instead of letting an older one end it early.
                    idleHandler.sendEmptyMessageDelayed(0, 20);
                    ignoreIdle = true;
                    break;
            }
        };
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.instance().log("onCreate");
        // Must run before configuration, lockScreenModule and statusBar are read below.
        ServiceLocator.inject(this);
        telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Without overlay permission on API 23 and above this requests stopSelf; its result is not
        // used, so setup below still runs.
        checkOverlayPermission();//检查悬浮窗权限，没有权限时停止服务
        lockManager = LockManager.create(this);
        // telephonyManager has to be set by this point, because registerReceivers starts the
        // call-state listener on it.
        registerReceivers();
        // The system keyguard is only disabled while the custom lock screen is enabled.
        if (configuration != null && configuration.isLockScreenEnabled()) {
            disableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.instance().log("onDestroy");
        unregisterReceivers();
        // Queued keyguard toggles and the delayed lock are cancelled first, so none of them run
        // after the system keyguard is re-enabled here.
        disableKeyguardHandler.removeMessages(0);
        reenableKeyguardHandler.removeMessages(0);
        mainHandler.removeCallbacks(lockRunnable);
        enableKeyguard(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.getAction();
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A value of 1 takes the one-shot re-enable path; 0 or above returns without
                    // further work; -1 or an absent key goes on to the SIM check; other negatives
                    // reach the final return.
                    int enable = bundle.getInt("extra_enable_keyguard", -1);
                    if (enable != -1) {
                        if (enable > -1) {
                            if (enable == 1) {
                                enableKeyguard(true);
                            }
                            return START_STICKY;
                        }
                    } else {
                        // Any value other than -1 re-enables the system keyguard, but only if the
                        // SIM needs a PIN, PUK or network unlock.
                        int simLock = bundle.getInt("extra_sim_lock", -1);
                        if (simLock != -1) {
                            if (isSimLocked()) {
                                enableKeyguard(false);
                            }
                            return START_STICKY;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return START_STICKY;
    }

    /**
     * Records the request by source and, if the lock screen is showing, broadcasts ACTION_UNLOCK
     * locally and sets pendingLock. Only the alarm flag hides the keyguard and sets forcedUnlock.
     * Because alarmUnlockRequested stays true until the alarm ends, a call arriving during an
     * alarm also takes that branch.
     */
    private void forceUnlockKeyguard(boolean fromCall) {
        synchronized (stateLock) {
            Logger.instance().log("in forceUnLockKeyguard ");
            if (fromCall) {
                callUnlockRequested = true;
            } else {
                alarmUnlockRequested = true;
            }
            if (lockScreenModule != null && lockScreenModule.isLocked()) {
                Logger.instance().log("forceUnLockKeyguard unlock");
                if (alarmUnlockRequested) {
                    forcedUnlock = true;
                    lockScreenModule.setKeyguardHidden(true);
                }
                pendingLock = true;
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
                manager.sendBroadcast(new Intent("com.lansavik.module.lockscreen.ACTION_UNLOCK"));
            }
        }
    }

    /**
     * Clears the request of its source, then locks only if no call still holds the screen and a
     * lock is pending. Example: an alarm during a call clears only its own flag on done;
     * callUnlockRequested is still true, so the lock waits for the call's IDLE. pendingLock is
     * consumed even when the configuration or module stops the lock.
     */
    private void tryLockKeyguard(boolean fromCall) {
        synchronized (stateLock) {
            Logger.instance().log("in tryLockKeyguard");
            if (fromCall) {
                callUnlockRequested = false;
            } else {
                alarmUnlockRequested = false;
            }
            if (!callUnlockRequested) {
                if (pendingLock) {
                    Logger.instance().log("tryLockKeyguard lock");
                    pendingLock = false;
                    if (configuration != null && configuration.isLockScreenEnabled() && lockScreenModule != null) {
                        // 锁屏仅在锁屏开启时才执行
                        lockScreenModule.lock(LockService.this);
                    }
                }
            }
        }
    }

    public void registerReceivers() {
        // Unregistering first means a repeat call replaces the receiver and listener rather than
        // doubling them.
        unregisterReceivers();
        synchronized (receiverLock) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            for (int i = 0; i < alarmAlertActions.length; i++) {
                filter.addAction(alarmAlertActions[i]);
            }
            for (int i = 0; i < alarmDoneActions.length; i++) {
                filter.addAction(alarmDoneActions[i]);
            }
            // Maximum priority places this receiver first among those receiving any of these
            // actions as ordered broadcasts.
            filter.setPriority(Integer.MAX_VALUE);
            screenReceiver = new LockEventReceiver();
            registerReceiver(screenReceiver, filter);
            // Call states reach phoneStateListener until unregisterReceivers passes LISTEN_NONE.
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void unregisterReceivers() {
        synchronized (receiverLock) {
            try {
                if (screenReceiver != null) {
                    unregisterReceiver(screenReceiver);
                }
            } catch (Exception e) {
            } finally {
                // Cleared in finally, so a failed unregister still leaves no reference to the old
                // receiver.
                screenReceiver = null;
            }
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 这个广播用来监听屏幕点亮、关闭、解锁，以及闹铃响起/结束时的解锁/锁屏控制
     */
    private class LockEventReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.instance().log("action: " + action);
            if (action.equals(Intent.ACTION_SCREEN_ON)
                    || action.equals(Intent.ACTION_SCREEN_OFF)) {
                // With the lock screen disabled, screen-off only schedules re-enabling the system
                // keyguard after 20 ms, and screen-on does nothing.
                if (!configuration.isLockScreenEnabled()) {
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        reenableKeyguardHandler.removeMessages(0);
                        reenableKeyguardHandler.sendEmptyMessageDelayed(0, 20);
                    }
                    return;
                }
                synchronized (stateLock) {
                    // While a call holds the screen unlocked, screen changes neither lock nor
                    // unhide anything.
                    if (!callUnlockRequested) {
                        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                            // Screen off: unhide the keyguard, disable the system keyguard again
                            // after 20 ms, tell the lock manager, and restart the relockDelay
                            // countdown to lockRunnable.
                            forcedUnlock = false;
                            lockScreenModule.setKeyguardHidden(false);
                            disableKeyguardHandler.removeMessages(0);
                            disableKeyguardHandler.sendEmptyMessageDelayed(0, 20);
                            lockManager.onScreenOff();
                            mainHandler.removeCallbacks(lockRunnable);
                            mainHandler.postDelayed(lockRunnable, relockDelay);
                        } else {
                            // Screen on after an alarm hid the keyguard only unhides it once; any
                            // other screen-on locks at once.
                            if (forcedUnlock) {
                                forcedUnlock = false;
                                lockScreenModule.setKeyguardHidden(false);
                            } else {
                                if (lockScreenModule != null) {
                                    lockScreenModule.lock(LockService.this);
                                }
                            }
                        }

                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.instance().log("Intent.ACTION_USER_PRESENT");
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // 不做处理
            } else {
                // Other actions are checked against the alarm-start list first and then the
                // alarm-end list; the first match acts and the loop stops.
                boolean matched = false;
                for (int i = 0; i < alarmAlertActions.length; i++) {
                    if (alarmAlertActions[i].equals(action)) {
                        matched = true;
                        forceUnlockKeyguard(false);
                        break;
                    }
                }
                if (!matched) {
                    for (int i = 0; i < alarmDoneActions.length; i++) {
                        if (alarmDoneActions[i].equals(action)) {
                            matched = true;
                            tryLockKeyguard(false);
                            break;
                        }
                    }
                }
            }
        }
    }

    BroadcastReceiver screenReceiver;
    Runnable lockRunnable = new Runnable() {

        @Override
        public void run() {
            // Closes system dialogs before locking, then applies the status bar module with true.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            if (lockScreenModule != null) {
                lockScreenModule.lock(LockService.this);
            }
            if (statusBar != null) {
                statusBar.apply(LockService.this, true);
            }
        }
    };
    /**
     * Message 0 runs disableKeyguard; screen-off removes any queued message before sending, so
     * rapid screen-offs run it only once.
     */
    private Handler disableKeyguardHandler = new Handler() {

        public void handleMessage(Message msg) {
            disableKeyguard();
        }

        ;
    };
    /**
     * Message 0 runs the unconditional enableKeyguard(false) path.
     */
    private Handler reenableKeyguardHandler = new Handler() {

        public void handleMessage(Message msg) {
            enableKeyguard(false);
        }

        ;
    };

    /**
     * Returns true below API 23, where no overlay permission is checked.
     */
    boolean checkOverlayPermission() {
        Logger.instance().log("tryPermission");
        //6.0悬浮窗权限问题处理
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.canDrawOverlays(this);
            if (!permission) {
                Logger.instance().log("没有悬浮窗权限，关闭服务");
                stopSelf();
            }
        }
        return permission;
    }


    /**
     * Re-enables and drops any earlier KeyguardLock before taking a new one, so the service holds
     * at most one; exceptions are swallowed.
     */
    private void disableKeyguard() {
        synchronized (disableLock) {
            try {
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                    keyguardLock = null;
                }
                keyguardLock = keyguardManager.newKeyguardLock(getClass().toString());
                keyguardLock.disableKeyguard();
            } catch (Exception e) {
            }
        }
    }

    /**
     * With always=true the keyguard is re-enabled only while allowReenable is still true. With
     * false it is re-enabled whenever a lock is held. A successful re-enable leaves keyguardLock
     * null.
     */
    private void enableKeyguard(boolean always) {
        synchronized (reenableLock) {
            try {
                if (keyguardLock != null) {
                    if (always) {
                        if (allowReenable) {
                            allowReenable = false;
                            keyguardLock.reenableKeyguard();
                            keyguardLock = null;
                        }
                    } else {
                        keyguardLock.reenableKeyguard();
                        keyguardLock = null;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // check if the sim card or network is locked
    private boolean isSimLocked() {
        // Without a TelephonyManager the state stays 0, SIM_STATE_UNKNOWN, which counts as not
        // locked.
        int simProperty = 0;
        if (telephonyManager != null) {
            simProperty = telephonyManager.getSimState();
        }
        return simProperty == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simProperty == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simProperty == TelephonyManager.SIM_STATE_NETWORK_LOCKED;
    }

}
