/*
 * Reports GSM signal strength as message 17. It then asks the monitor to re-send the mobile
 * network generation.
 */
package com.talnotor.statusbar;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class PhoneSignalListener extends PhoneStateListener {

	final StatusMonitor monitor;

	PhoneSignalListener(StatusMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		int strength = signalStrength.getGsmSignalStrength();
		Message message = Message.obtain();
		message.what = 17;
		message.arg1 = strength;
		monitor.dispatchMessage(message);
		// The false argument keeps this callback from registering the listener again.
		monitor.updateSimState(false);
		super.onSignalStrengthsChanged(signalStrength);
	}
	
}
