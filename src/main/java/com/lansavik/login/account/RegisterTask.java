/*
 * Registers an account by nickname, email and password on a background thread. It announces start
 * type 1 first and records the email as the client's last account when the reply arrives.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

import com.lansavik.login.api.LoginResult;

class RegisterTask extends AsyncTask<Void, Void, LoginResult> {
    private String nickname;
    private String email;
    private String password;

    final LoginClient client;

    public RegisterTask(LoginClient client, String nickname, String email, String password) {
        this.client = client;
        this.nickname = nickname;
        this.email = email;
        this.password = password;
    }

    protected LoginResult request(Void... params) {
        return client.api.registerByEmail(nickname, email, password);
    }

    protected void handleResult(LoginResult result) {
        // Calls AsyncTask's base onPostExecute, not the final override, so there is no recursion.
        super.onPostExecute(result);
        client.lastAccount = email;
        // No reply gives result 4, and an unsuccessful call gives failure 1. A successful call
        // whose error text matches the existing-email message gives result 3; otherwise it gives
        // 10.
        if (null != result) {
            if (result.isSuccess()) {

                if (result.errorMessage.equalsIgnoreCase("邮箱已存在")) {
                    client.reportResult(3);
                } else {
                    client.reportResult(10);
                }

            } else {
                client.reportFailure(1);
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
        client.reportStart(1);
    }
}
