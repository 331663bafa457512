package com.lansavik.module.appstore.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lansavik.baseui.app.WebActivity;
import com.lansavik.module.store.download.DownloadActionBuilder;
import com.lansavik.modules.appstore.model.AppInfo;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.appdata.model.BannerItem;

/**
 * Follows a tap in the app store: an installed app is opened, another one is downloaded through
 * the download manager when the store gives it a download, else shown in the app market; a banner
 * opens its link.
 */
public class AppTracker {

    private final Activity activity;

    public AppTracker(Activity activity) {
        this.activity = activity;
    }

    public void onAppClick(AppItem item) {
        if (item == null || TextUtils.isEmpty(item.getPackageName())) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        } else if (!TextUtils.isEmpty(item.getDownloadUrl())) {
            AppInfo app = new AppInfo();
            app.setSubId(item.getId());
            app.setName(item.getName());
            app.setUrl(item.getDownloadUrl());
            app.setPackageName(item.getPackageName());
            app.setIconUrl(item.getIconUrl());
            new DownloadActionBuilder(app, activity).withNetworkCheck().withStorageCheck()
                    .withDuplicateCheck().withToast().withNotification().withAutoResume().start();
        } else {
            WebActivity.openInExternalBrowser(activity, "market://details?id=" + item.getPackageName());
        }
    }

    public void onBannerClick(BannerItem banner) {
        if (banner != null && !TextUtils.isEmpty(banner.url)) {
            WebActivity.openInExternalBrowser(activity, banner.url);
        }
    }
}
