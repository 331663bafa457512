/*
 * Fetches the message text from the account API on a background thread, then reports failure code
 * 5 to the client's listener whatever the response was.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

class FetchMessageTask extends AsyncTask<Void, Void, String> {

	final LoginClient client;
	
	FetchMessageTask(LoginClient client) {
		this.client = client;
	}

	protected String request(Void... params) {
		return client.api.getMessage();
	}

	protected void handleResult(String json) {
		super.onPostExecute(json);
		client.reportFailure(5);
	}

	@Override
	protected final String doInBackground(Void... params) {
		return request(params);
	}

	@Override
	protected final void onPostExecute(String json) {
		handleResult(json);
	}
}
