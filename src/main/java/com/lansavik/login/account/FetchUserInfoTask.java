/*
 * Requests user info for one account on a background thread. The result reaches handleResult on
 * the main thread, which only runs AsyncTask's base onPostExecute and reports nothing to the
 * listener.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

import com.lansavik.login.api.LoginResult;

class FetchUserInfoTask extends AsyncTask<Void, Void, LoginResult> {

	private String account;
	final LoginClient client;
	
	public FetchUserInfoTask(LoginClient client, String account) {
		this.client = client;
		this.account = account;
	}

	protected LoginResult request(Void... params) {
		return client.api.getUserInfo(account);
	}

	protected void handleResult(LoginResult result) {
		super.onPostExecute(result);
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
