package com.lansavik.login.api;

/**
 * Calls of the account (passport) server: login, registration, profile and the SSO token.
 */
public interface AccountApi {

    LoginResult login(String userName, String password);

    LoginResult getUserInfo(String stp);

    LoginResult registerByEmail(String nickname, String userName, String password);

    LoginResult registerByPhone(String nickname, String verifyCode, String phone, String password);

    LoginResult resendActivationEmail(String userName);

    LoginResult sendVerifyCode(String phoneNum, String type);

    String getToken();

    /** The stored sign-in message (stp) of the passport. */
    String getMessage();

    /** Sends a registration verify code by SMS to the phone. */
    LoginResult sendSmsCode(String phone);

    /** Resets the password of the phone's account with the verify code sent to it. */
    LoginResult resetPassword(String phone, String verifyCode);
}
