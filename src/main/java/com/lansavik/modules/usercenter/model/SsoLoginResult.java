package com.lansavik.modules.usercenter.model;

/**
 * Answer of the login call: status 1 with the user key, else an error code.
 */
public class SsoLoginResult {

    private int status;

    private int errorCode;

    private String userKey;

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserKey() {
        return userKey;
    }
}
