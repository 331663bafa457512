package com.lansavik.module.usercenter.models;

/**
 * The reply of the phone verification steps (auth/request, auth/check, auth/submit): a result code
 * (1 done; 9 phone not registered, 12 no tries left, 0 wrong code) and the token the next step
 * sends on.
 */
public class VerifyResult {

    private int code;

    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
