/*
 * A plain string map whose typed accessors only read and write fixed keys, so a value put under
 * the same key through the map methods is what the getter returns, and a field never set reads as
 * null.
 */
package com.lansavik.modules.account.model;

import java.util.HashMap;

/**
 * The form fields the register call sends: nickname, phone, password and verifycode.
 */
public class RegisterParams extends HashMap<String, String> {

    public String getNickname() {
        return get("nickname");
    }

    public void setNickname(String nickname) {
        put("nickname", nickname);
    }

    public String getPhone() {
        return get("phone");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    /**
     * The key is the lower-case "verifycode", not the accessor's camel-case name.
     */
    public String getVerifyCode() {
        return get("verifycode");
    }

    public void setVerifyCode(String verifyCode) {
        put("verifycode", verifyCode);
    }
}
