/*
 * Entry point for account operations. Each public action validates its input and reports early
 * errors through the listener; otherwise it starts one AsyncTask that calls the shared AccountApi
 * and answers through reportStart, reportResult and reportFailure. The tasks read the
 * package-private api field and write lastAccount, so both are state shared with them. Input
 * errors give result 0 for an empty field and 1 for a malformed email or phone.
 */
package com.lansavik.login.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lansavik.login.api.AccountApi;
import com.lansavik.login.api.ApiClient;
import com.lansavik.general.utils.NetworkUtils;

import z.hol.utils.ThreadUtils;

public class LoginClient {

    private StatusListener listener;
    private Context appContext;
    /**
     * Set by the login and both register tasks to the account they tried, whatever the outcome.
     */
    String lastAccount;

    public LoginClient(Activity activity) {
        this(activity, new NoOpListener());
    }

    public LoginClient(Activity activity, StatusListener listener) {
        this.appContext = activity.getApplicationContext();
        this.api = ApiClient.getInstance(appContext);
        this.listener = listener;
    }

    AccountApi api;

    public StatusListener getListener() {
        // Falls back to a NoOpListener, so the report methods never dereference a null listener
        // after setListener(null).
        return listener == null ? new NoOpListener() : listener;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public void register(String nickname, String email, String pwd) {
        // The non-short-circuit | evaluates every isEmpty check; any empty field gives result 0.
        if (TextUtils.isEmpty(nickname) | TextUtils.isEmpty(email) | TextUtils.isEmpty(pwd)) {
            reportResult(0);
            return;
        }

        if (!LoginUtils.isEmailValid(email)) {
            reportResult(1);
            return;
        }

        // With no connection, no task starts and the listener receives nothing.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            ThreadUtils.compatAsyncTaskExecute(new RegisterTask(this, nickname, email, pwd));
        }
    }

    public void registerWithPhone(String nickname, String pwd, String phone, String code) {
        if (TextUtils.isEmpty(nickname) | TextUtils.isEmpty(pwd) | TextUtils.isEmpty(phone) | TextUtils.isEmpty(code)) {
            reportResult(0);
            return;
        }

        if (!LoginUtils.isPhoneValid(phone)) {
            reportResult(1);
            return;
        }

        if (NetworkUtils.isNetworkConnected(appContext)) {
            ThreadUtils.compatAsyncTaskExecute(new RegisterWithPhoneTask(this, nickname, pwd, phone, code));
        }
    }

    public void sendSmsCode(String phone) {
        if (NetworkUtils.isNetworkConnected(appContext)) {
            ThreadUtils.compatAsyncTaskExecute(new SendSmsCodeTask(this, phone));
        }
    }

    public void login(String userName, String pwd) {
        if (TextUtils.isEmpty(userName) | TextUtils.isEmpty(pwd)) {
            reportResult(0);
            return;
        }

        if (NetworkUtils.isNetworkConnected(appContext)) {
            ThreadUtils.compatAsyncTaskExecute(new LoginTask(this, userName, pwd));
        }
    }

    public void resetPassword(String phone, String code) {
        // Only the phone is checked; an empty code still goes to the server.
        if (!LoginUtils.isPhoneValid(phone)) {
            reportResult(1);
            return;
        }


        if (NetworkUtils.isNetworkConnected(appContext)) {
            ThreadUtils.compatAsyncTaskExecute(new ResetPasswordTask(this, phone, code));
        }
    }

    /**
     * Unlike the other actions, this runs without a network check.
     */
    public void fetchMessage() {
        ThreadUtils.compatAsyncTaskExecute(new FetchMessageTask(this));
    }

    public void fetchUserInfo(String username) {
        ThreadUtils.compatAsyncTaskExecute(new FetchUserInfoTask(this, username));
    }

    /**
     * Called from a task's onPreExecute on the main thread, with 0 for login and 1 for either
     * registration.
     */
    public void reportStart(int type) {
        getListener().onStart(type);
    }

    public void reportResult(int result) {
        getListener().onResult(result);
    }

    public void reportFailure(int failed) {
        getListener().onFailure(failed);
    }
}
