package com.lansavik.modules.usercenter;

/**
 * Account state of the "usercenter" module: login, VIP and its expiry.
 */
public interface UserCenterState {

    boolean isLogin();

    boolean isLoggedIn();

    boolean isVip();

    boolean isVipValid();

    boolean isTrialVip();

    /** VIP expiry time in milliseconds. */
    long getExpireTime();

    long getVipExpireTime();

    boolean isAdFree();

    boolean isStoreActivated();

    boolean isVolunteer();
}
