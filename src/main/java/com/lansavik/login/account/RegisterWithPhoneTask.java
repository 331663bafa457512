/*
 * Registers by phone with a nickname, password and SMS code on a background thread. It reports
 * start type 1, stores the phone as the client's last account, and turns the reply into result or
 * failure codes.
 */
package com.lansavik.login.account;

import android.os.AsyncTask;

import com.lansavik.login.api.LoginResult;

class RegisterWithPhoneTask extends AsyncTask<Void, Void, LoginResult> {
    private String nickname;
    private String password;

    private String phone;
    private String code;

    final LoginClient client;

    public RegisterWithPhoneTask(LoginClient client, String nickname, String pwd, String phone, String code) {
        this.client = client;
        this.nickname = nickname;
        this.password = pwd;
        this.phone = phone;
        this.code = code;
    }

    protected LoginResult request(Void... params) {
        // The API receives the code before the phone, unlike the order of this constructor's
        // arguments.
        return client.api.registerByPhone(nickname, code, phone, password);
    }

    protected void handleResult(LoginResult result) {
        super.onPostExecute(result);
        client.lastAccount = phone;
        if (null != result) {
            // On a successful call, known error texts map to 3 (phone exists), 6 (bad code), 7
            // (send again later) and 8 (daily send limit reached); others give 10. Failure 1 and
            // result 4 follow the email registration.
            if (result.isSuccess()) {
                if (result.errorMessage.equalsIgnoreCase("手机号已存在")) {
                    client.reportResult(3);
                } else if (result.errorMessage.equalsIgnoreCase("效验码错误")) {
                    client.reportResult(6);
                } else if (result.errorMessage.equalsIgnoreCase("请稍后再尝试发送短信")) {
                    client.reportResult(7);
                } else if (result.errorMessage.equalsIgnoreCase("已经超过当日发送次数")) {
                    client.reportResult(8);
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
