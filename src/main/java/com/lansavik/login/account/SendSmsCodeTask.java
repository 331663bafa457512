/*
 * Asks the API to send an SMS code to one phone on a background thread, with no start report.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

import com.lansavik.login.api.LoginResult;

class SendSmsCodeTask extends AsyncTask<Void, Void, LoginResult> {
	private String phone;
	final LoginClient client;

	public SendSmsCodeTask(LoginClient client, String phone) {
		this.client = client;
		this.phone = phone;
	}

	protected LoginResult request(Void... params) {
		return client.api.sendSmsCode(phone);
	}

	protected void handleResult(LoginResult result) {
		super.onPostExecute(result);
		// Success and a missing reply both give result 10; only an unsuccessful call reports
		// failure 1.
		if (null != result) {
			if (result.isSuccess()) {
				client.reportResult(10);
			} else {
				client.reportFailure(1);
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
