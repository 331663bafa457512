package com.lansavik.module.store;

import android.content.Context;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.modules.usercenter.UserCenterService;

/**
 * The VIP entry of the store detail screens: the VIP page for a signed-in user, and the login
 * screen first for anyone else. VIP status itself is decided by the usercenter module.
 */
public final class VipHelper {

    private VipHelper() {
    }

    /** Opens the VIP page of the user center; from names the store asking, for the stats. */
    public static void openVipPage(Context context, String from) {
        UserCenterService userCenter = ServiceLocator.getModule("usercenter", UserCenterService.class);
        if (userCenter != null) {
            StatsTracker.getInstance().onVipPageSource(from);
            userCenter.openVipPage(context);
        }
    }

    /** True when a user is signed in; otherwise the login screen opens and false is returned. */
    public static boolean checkLogin(Context context, String from) {
        UserCenterService userCenter = ServiceLocator.getModule("usercenter", UserCenterService.class);
        return userCenter != null && !userCenter.requireLogin(context, from);
    }
}
