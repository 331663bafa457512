package com.lx.launcher.db;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lx.launcher.bll.ShareBll;

/**
 * The "download" button of the pro-theme warning: opens the store page of the pro version, the
 * package the share settings name (the known pro package until they are loaded).
 */
class DownloadClickListener implements View.OnClickListener {
    static final String PRO_PACKAGE = "com.lx.launcher8pro2";

    final ThemeHandler handler;

    DownloadClickListener(ThemeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        ShareBll share = ShareBll.getInstance();
        String pkg = share.shareInfo == null ? null : share.shareInfo.getProPackage();
        if (TextUtils.isEmpty(pkg)) {
            pkg = PRO_PACKAGE;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            handler.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app
        }
    }
}
