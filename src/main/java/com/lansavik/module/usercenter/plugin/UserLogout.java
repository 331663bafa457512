package com.lansavik.module.usercenter.plugin;

import android.content.Context;

import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.account.data.AccountStore;
import com.lansavik.modules.account.data.LoginState;

/**
 * Signs the user out on this device: the stored user is no longer the signed-in one, and the
 * account ids and the sync state of the session are cleared.
 */
public class UserLogout {

    public void logout(Context context) {
        UserInfoLoader.getInstance().clear(context);
        AccountStore.getInstance().setUserId(null);
        AccountStore.getInstance().setUserKey(null);
        LoginState.getInstance().setSynced(false);
    }
}
