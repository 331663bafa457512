package com.lansavik.module.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The signal level (0..4) of one SIM slot, as it changes. Listening starts with start() and ends
 * with stop(); without a SIM in the slot nothing is emitted.
 */
public class SignalMonitor {

    private final TelephonyManager telephonyManager;
    private final BehaviorSubject<Integer> levels = BehaviorSubject.create();
    private PhoneStateListener listener;

    /** @param telephonyManager the manager of the slot's subscription, or null for no SIM */
    SignalMonitor(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public Observable<Integer> observe() {
        return levels.asObservable();
    }

    /** Must run on a thread with a looper: the listener calls back on it. */
    void start() {
        if (telephonyManager == null || listener != null) {
            return;
        }
        listener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                levels.onNext(signalStrength.getLevel());
            }
        };
        try {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (RuntimeException e) {
            // No permission to read the phone state: the level stays unknown.
            listener = null;
        }
    }

    public void stop() {
        if (telephonyManager != null && listener != null) {
            try {
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            } catch (RuntimeException e) {
            }
        }
        listener = null;
    }
}
