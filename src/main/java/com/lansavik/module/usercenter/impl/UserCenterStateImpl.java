package com.lansavik.module.usercenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * Account state of the signed-in user kept on this device. VIP is bought through the payment
 * service, which is not part of this build: it answers unpaid, so no account is VIP, trial VIP,
 * ad free or store-activated here and every VIP check stays closed.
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
        return false;
    }

    @Override
    public long getExpireTime() {
        return getVipExpireTime();
    }

    /** 0: the payment service records no paid time. */
    @Override
    public long getVipExpireTime() {
        return 0L;
    }

    @Override
    public boolean isAdFree() {
        return isVipValid();
    }

    @Override
    public boolean isStoreActivated() {
        return isVipValid();
    }

    /** Volunteers are marked by the translation server; none are known on this device. */
    @Override
    public boolean isVolunteer() {
        return false;
    }
}
