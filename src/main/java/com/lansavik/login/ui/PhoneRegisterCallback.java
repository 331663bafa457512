/*
 * Handles phone registration events for PhoneRegisterFragment. onResult shows a dedicated string
 * for codes 1, 2, 3, 6, 7, 8 and 9 and the unknown-error text for anything else; onStart does
 * nothing.
 */
package com.lansavik.login.ui;

import android.os.Bundle;

import com.lansavik.login.ResourceStrings;
import com.lansavik.login.account.StatusListener;

class PhoneRegisterCallback implements StatusListener {

	final PhoneRegisterFragment fragment;

	PhoneRegisterCallback(PhoneRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onStart(int status) {


	}

	@Override
	public void onResult(int status) {
		switch (status) {
            case 1:
                fragment.toast(ResourceStrings.toast_register_not_phone);
                break;
            case 2:
                fragment.toast(ResourceStrings.toast_login_account_error);
                break;
            case 3:
                fragment.toast(ResourceStrings.toast_register_user_exist);
                break;
            case 9:
                fragment.toast(ResourceStrings.toast_register_phone_exist);
                break;
            case 6:
                fragment.toast(ResourceStrings.toast_register_code_error);
                break;
            case 7:
                fragment.toast(ResourceStrings.toast_register_code_interval);
                break;
            case 8:
                fragment.toast(ResourceStrings.toast_register_code_count);
                break;
        default:
            fragment.toast(ResourceStrings.toast_account_unknown_error);
		}
	}

	@Override
	public void onFailure(int status) {
		switch (status){
			// Status 3 only confirms that a code was sent; the fragment stays open.
			case 3://send code
				fragment.toast(ResourceStrings.toast_send_code);
				break;
			// Any other status counts as registered: it opens LoginFragment prefilled with the
			// phone and password, then closes this fragment.
			default:
				fragment.toast(ResourceStrings.toast_phone_register_success);
				Bundle bundle = LoginFragment.buildArguments(fragment.phone, fragment.password);
				CommonActivity.start(fragment.getActivity(), LoginFragment.class.getName(), bundle);
				fragment.finish();
		}
	}

}
