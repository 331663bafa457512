/*
 * Sends a phone and SMS code to the password-reset endpoint on a background thread. It announces
 * no start and does not touch the client's last account.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

import com.lansavik.login.api.LoginResult;

class ResetPasswordTask extends AsyncTask<Void, Void, LoginResult> {

	private String phone;
	private String code;
	final LoginClient client;

	public ResetPasswordTask(LoginClient client, String phone, String code) {
		this.client = client;
		this.phone = phone;
		this.code = code;
	}

	protected LoginResult request(Void... params) {
		return client.api.resetPassword(phone, code);
	}

	protected void handleResult(LoginResult result) {
		super.onPostExecute(result);
		// An unsuccessful call gives failure 3. On success, known texts map to 7 (send later), 8
		// (daily limit) and 9 (phone already registered), and others to 10. A missing reply also
		// gives 10, not 4 as in login.
		if (null != result) {
			if (result.isSuccess()) {
				if (result.errorMessage.equalsIgnoreCase("请稍后再尝试发送短信")) {
					client.reportResult(7);
				} else if (result.errorMessage.equalsIgnoreCase("已经超过当日发送次数")) {
					client.reportResult(8);
				} else if (result.errorMessage.equalsIgnoreCase("手机已经注册")) {
					client.reportResult(9);
				} else {
					client.reportResult(10);
				}
			} else {
				client.reportFailure(3);
			}
		} else {
			client.reportResult(10);
		}
	}

	@Override
	protected final LoginResult doInBackground(Void... params) {
		return request(params);
	}

	@Override
	protected final void onPostExecute(LoginResult result) {
		handleResult(result);
	}
}
