package com.lansavik.modules.usercenter.bean;

/**
 * Answer of the sso login call: code 1 with the new sso token.
 */
public class LoginResult {

    private int code;

    private String ssoToken;

    public int getCode() {
        return code;
    }

    public String getSsoToken() {
        return ssoToken;
    }
}
