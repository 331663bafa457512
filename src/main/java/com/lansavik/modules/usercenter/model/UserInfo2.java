package com.lansavik.modules.usercenter.model;

import android.text.TextUtils;

/**
 * The signed-in user: ids, tokens, account state and profile. Also the answer of register and
 * login calls (code, message).
 */
public class UserInfo2 extends UserInfo {

    /** 1 when the account is active. */
    public int status;

    /** 1 when signed in. */
    public int state;

    public int code;

    public String message;

    public String token;

    public String ssoToken;

    public String userKey;

    public String nickName;

    public String email;

    public String avatarUrl;

    /** The third-party platform the user signed in with (0 QQ, 1 Weibo, 2 WeChat...); -1 for the account's own phone or web sign-in. */
    public int loginType = -1;

    /** The name of the third-party platform the user signed in with. */
    public String thirdPartyName;

    /** The user's coin balance. */
    public int coins;

    /** When the paid VIP time ends (milliseconds), 0 without one. */
    public long vipExpireTime;

    /** True while the VIP time is a free trial. */
    public boolean trialVip;

    /** True when the translation server counts the user as a volunteer. */
    public boolean volunteer;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickname() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(nickName) ? userId : nickName;
    }

    public String getMessage() {
        return message;
    }
}
