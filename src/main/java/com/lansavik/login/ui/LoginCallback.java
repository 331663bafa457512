/*
 * Reacts to login status events for LoginFragment. onStart shows a toast and the loading view.
 * onFailure either restarts the login proxy with the stored account message (status 0) or
 * completes the login (status 5). onResult hides the loading view and maps error codes to toasts.
 */
package com.lansavik.login.ui;

import android.app.Activity;

import com.lansavik.login.ResourceStrings;
import com.lansavik.login.account.AccountStorage;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.login.account.StatusListener;

class LoginCallback implements StatusListener {

	final LoginFragment fragment;

	LoginCallback(LoginFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onStart(int status) {
		fragment.toast(ResourceStrings.toast_login);
		fragment.showLoading();
	}

	@Override
	public void onFailure(int status) {
		AccountStorage storage = AccountStorage.getInstance(fragment
				.getActivity());
		switch (status) {
			// Status 0 resets the proxy and starts it again with the stored stp message.
			case 0:
				fragment.loginProxy.reset();
				fragment.loginProxy.start(storage.getMessage());
				break;

		// Status 5 completes the login: it sends the login broadcast, sets RESULT_OK for the
		// calling activity, then closes the fragment. Any other status does nothing.
		case 5://登录成功
			fragment.hideLoading();
			fragment.toast(ResourceStrings.toast_login_success);
			Activity activity = fragment.getActivity();
			LoginUtils.sendLoginBroadcast(activity);
			if (activity != null) {
				activity.setResult(Activity.RESULT_OK);
			}
			fragment.finish();
			break;
		}
	}

	@Override
	public void onResult(int status) {
		fragment.hideLoading();
		switch (status) {
			case 1:
				fragment.toast(ResourceStrings.toast_register_not_email);
				break;
			case 2:
				fragment.toast(ResourceStrings.toast_login_account_error);
				break;
			case 5:
				fragment.toast(ResourceStrings.password_not_activated);
				break;
		case 11:
			// Status 11 appends the code to the unknown-error text, giving text : 11.
			fragment.showToast(fragment.getString(ResourceStrings.toast_account_unknown_error) + " : " + status);
			break;
		default:
			fragment.toast(ResourceStrings.toast_account_unknown_error);
		}
	}

}
