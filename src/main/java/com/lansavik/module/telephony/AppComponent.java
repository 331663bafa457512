package com.lansavik.module.telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM slots as the status bar shows them: whether there are two, the state of each
 * and the signal of each. Built by ComponentFactory; attach starts the signal monitors.
 */
public class AppComponent {

    private final TelephonyManager telephonyManager;
    private final boolean dualSim;
    private final SignalMonitor firstSignal;
    private final SignalMonitor secondSignal;

    AppComponent(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        dualSim = telephonyManager != null && Build.VERSION.SDK_INT >= 23
                && telephonyManager.getPhoneCount() > 1;
        firstSignal = new SignalMonitor(slotManager(context, 0));
        secondSignal = new SignalMonitor(dualSim ? slotManager(context, 1) : null);
    }

    /** The telephony manager of the SIM in a slot; the default one for slot 0 when unknown. */
    private TelephonyManager slotManager(Context context, int slot) {
        if (telephonyManager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                SubscriptionManager subscriptions = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SubscriptionInfo info = subscriptions != null ? subscriptions.getActiveSubscriptionInfoForSimSlotIndex(slot) : null;
                if (info != null) {
                    return telephonyManager.createForSubscriptionId(info.getSubscriptionId());
                }
            } catch (RuntimeException e) {
                // No permission to read the subscriptions.
            }
        }
        return slot == 0 ? telephonyManager : null;
    }

    public void attach(Context context) {
        firstSignal.start();
        secondSignal.start();
    }

    public boolean isDualSim() {
        return dualSim;
    }

    /** A TelephonyManager.SIM_STATE_* value of the slot. */
    public int getSimState(int slot) {
        if (telephonyManager == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return telephonyManager.getSimState(slot);
        }
        return slot == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public SignalMonitor getFirstSignal() {
        return firstSignal;
    }

    public SignalMonitor getSecondSignal() {
        return secondSignal;
    }
}
