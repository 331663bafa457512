package com.lx.launcher.setting;

import android.view.View;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;

/**
 * Positive button of the "pro users only" dialog of ThemeDetailAct: the theme is not downloaded for
 * a user without pro; the VIP page opens so the user can become one.
 */
class DownloadProListener implements View.OnClickListener {
    final ThemeDetailAct activity;

    DownloadProListener(ThemeDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserCenterService service = ServiceLocator.getModule("usercenter",
                UserCenterService.class);
        if (service != null) {
            service.openVip(activity);
        }
    }
}
