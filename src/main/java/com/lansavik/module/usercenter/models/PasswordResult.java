package com.lansavik.module.usercenter.models;

/**
 * The reply of the password reset: a result code (1 reset, 5 the verification expired) and the
 * server's message for the other codes.
 */
public class PasswordResult {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
