package com.lansavik.module.usercenter.models;

/**
 * A user as a third-party platform (qq, weibo, wechat) reports it after sign-in: the platform's
 * app id and user id, the access token, and the profile sent on to the sso login request.
 */
public class SsoUser {

    private String platform;
    private String appId;
    private String openId;
    private String accessToken;
    private String name;
    private String avatar;
    private String gender;

    public SsoUser(String platform, String appId, String openId, String accessToken) {
        this.platform = platform;
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public void setProfile(String name, String avatar, String gender) {
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }
}
