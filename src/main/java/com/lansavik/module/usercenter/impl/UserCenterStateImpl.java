package com.lansavik.module.usercenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * Account state of the signed-in user kept on this device, as the server's user replies gave it.
 * VIP is bought through the payment service, which is not part of this build: it answers unpaid,
 * so VIP comes only from an expiry time that the server reports.
 */
public class UserCenterStateImpl implements UserCenterState, ServiceLocator.Startable {

    private Context context;

    @Override
    public void onStart(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The stored user when it is active (status 1) and holds a token, else null. */
    UserInfo2 currentUser() {
        if (context == null) {
            return null;
        }
        UserInfo2 user = UserInfoLoader.getInstance().getUser(context);
        return user != null && user.status == 1 && !TextUtils.isEmpty(user.token) ? user : null;
    }

    @Override
    public boolean isLogin() {
        return currentUser() != null;
    }

    @Override
    public boolean isLoggedIn() {
        return isLogin();
    }

    @Override
    public boolean isVip() {
        return isVipValid();
    }

    /** VIP needs an expiry time still to come; unpaid accounts have none. */
    @Override
    public boolean isVipValid() {
        return isLogin() && getVipExpireTime() > System.currentTimeMillis();
    }

    @Override
    public boolean isTrialVip() {
        return isVipValid() && currentUser().trialVip;
    }

    @Override
    public long getExpireTime() {
        return getVipExpireTime();
    }

    /** 0 when signed out or never VIP. */
    @Override
    public long getVipExpireTime() {
        UserInfo2 user = currentUser();
        return user == null ? 0L : user.vipExpireTime;
    }

    @Override
    public boolean isAdFree() {
        return isVipValid();
    }

    @Override
    public boolean isStoreActivated() {
        return isVipValid();
    }

    /** Volunteers are marked by the translation server in the user replies. */
    @Override
    public boolean isVolunteer() {
        UserInfo2 user = currentUser();
        return user != null && user.volunteer;
    }
}
