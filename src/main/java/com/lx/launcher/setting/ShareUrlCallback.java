/*
 * Receives the share config answer and copies its non-empty values into ShareAct, where
 * ShareClickListener reads them; an empty url or package keeps the earlier value.
 */
package com.lx.launcher.setting;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.ShareConfig;
import com.lx.launcher.setting.bean.ShareInfo;

import android.text.TextUtils;

/**
 * Takes the share settings: the invite count, the address to share and the pro package to buy.
 */
class ShareUrlCallback implements AdLoadCallback {

    final ShareAct activity;

    ShareUrlCallback(ShareAct activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseXmlResponse response) {
        if (!(response instanceof ShareConfig)) {
            return;
        }
        ShareInfo share = ((ShareConfig) response).share;
        if (share == null) {
            return;
        }
        if (!TextUtils.isEmpty(share.getUrl())) {
            activity.pendingText = share.getUrl();
        }
        if (!TextUtils.isEmpty(share.getProPackage())) {
            activity.packageName = share.getProPackage();
        }
        // The invite count is shown even when url and package were both empty, as long as the
        // share block exists.
        activity.showInviteCount(share.getFriend());
    }
}
