/*
 * Logs in with an account and password off the main thread and maps the server reply to listener
 * codes. It reports start 0 first, failure 0 when the request did not succeed, and result 4 when
 * no reply came back.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

import com.lansavik.login.api.LoginResult;

class LoginTask extends AsyncTask<Void, Void, LoginResult> {
	private String account;
	private String password;
	final LoginClient client;

	public LoginTask(LoginClient client, String account, String password) {
		this.client = client;
		this.account = account;
		this.password = password;
	}

	protected LoginResult request(Void... params) {
		return client.api.login(account, password);
	}

	protected void handleResult(LoginResult result) {
		// Runs AsyncTask's base onPostExecute rather than the final override, so it does not
		// recurse.
		super.onPostExecute(result);
		client.lastAccount = account;
		// A successful call can still carry an error text. The known texts map to 2, 5 and 11, and
		// any other text, including null because the constant is the receiver, maps to 10.
		if (null != result) {
			if (result.isSuccess()) {
				if ("帐号或密码不正确".equalsIgnoreCase(result.errorMessage)) {
					client.reportResult(2);
				} else if ("邮箱尚未激活，请查收邮件并按指示激活".equalsIgnoreCase(result.errorMessage)) {
					client.reportResult(5);
				} else if ("token_error".equals(result.errorMessage)) {
					client.reportResult(11);
				} else {
					client.reportResult(10);
				}
			} else {
				client.reportFailure(0);
			}
		} else {
			client.reportResult(4);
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

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		client.reportStart(0);
	}
}
