/*
 * Copies the agreement checkbox into the fragment's agreementChecked flag on every change: true
 * when checked, false when cleared.
 */
package com.lansavik.login.ui;

import android.widget.CompoundButton;

class PhoneRegisterCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PhoneRegisterFragment fragment;

	PhoneRegisterCheckListener(PhoneRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			fragment.agreementChecked = true;
		} else {
			fragment.agreementChecked = false;
		}
	}

}
