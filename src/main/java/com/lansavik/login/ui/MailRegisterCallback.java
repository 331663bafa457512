/*
 * Handles email registration events for MailRegisterFragment. onFailure is the path that shows the
 * success toast and opens ActivateFragment, and onResult turns error codes into toasts.
 */
package com.lansavik.login.ui;

import android.os.Bundle;

import com.lansavik.login.ResourceStrings;
import com.lansavik.login.account.StatusListener;

class MailRegisterCallback implements StatusListener {

	final MailRegisterFragment fragment;

	MailRegisterCallback(MailRegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onStart(int status) {
	}

	@Override
	public void onFailure(int status) {
		fragment.toast(ResourceStrings.toast_register_success);
		// The entered email and password reach the activation screen through
		// LoginFragment.buildArguments before this fragment finishes.
		Bundle bundle = LoginFragment.buildArguments(fragment.email, fragment.password);

		CommonActivity.start(fragment.getActivity(), ActivateFragment.class.getName(), bundle);
		fragment.finish();
	}

	@Override
	public void onResult(int status) {
		switch (status) {
			case 1:
				fragment.toast(ResourceStrings.toast_register_not_email);
				break;
			case 2:
				fragment.toast(ResourceStrings.toast_login_account_error);
				break;
			case 3:
				fragment.toast(ResourceStrings.toast_register_user_exist);
				break;
		default:
			fragment.toast(ResourceStrings.toast_account_unknown_error);
		}
	}

}
