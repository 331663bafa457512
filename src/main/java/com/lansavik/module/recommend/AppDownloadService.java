/*
 * Runs as a started service that installs or downloads one fixed app package, then records which
 * screen started it. Each start with a non-null intent runs startOnelockerDownload first and then
 * records one click event. Every branch of startOnelockerDownload calls stopSelf, so the service
 * stops as soon as the store page, installer or download has been started.
 */
package com.lansavik.module.recommend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lansavik.general.AppUtils;
import com.lansavik.general.GeneralConfig;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.download.DownloadActionBuilder;
import com.lansavik.modules.appstore.model.AppInfo;

import java.io.File;

public class AppDownloadService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The download or install runs before tracking. Tracking is chosen by EXTRA_FROM
            // ("app", "lock" or "password"); any other value, or a missing one, records nothing.
            startOnelockerDownload(this);

            String from = intent.getStringExtra("EXTRA_FROM");
            if ("app".equals(from)) {
                StatsTracker.getInstance().trackAppClick("onelocker", "click");
            } else if ("lock".equals(from)) {
                StatsTracker.getInstance().trackLockClick("onelocker", "click");
            } else if ("password".equals(from)) {
                StatsTracker.getInstance().trackPasswordClick("onelocker", "click");
            }
        }

        // With a null intent nothing starts, and this method does not call stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
     * rather than from an Activity.
     */
    private Intent createMarketIntent() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=com.lansavik.onelocker"));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketIntent;
    }


    void startOnelockerDownload(Context context) {
        // Branch order: if installed, open the store page; else if the APK is already on disk,
        // install it; otherwise download it.
        if (AppUtils.isInstalled(context)) {
            context.startActivity(createMarketIntent());
            stopSelf();
        } else {
            AppInfo app = new AppInfo();
            app.setIconUrl("http://images.example/Files/Covers/2015/10/14/093209d9d3e.png");
            app.setUrl("https://downloads.example/api/downjump?productcode=onelocker&channelcode=1042");
            app.setPackageName("com.lansavik.onelocker");
            app.setCategory(6);
            app.setVersionName("1.0.5");
            app.setName(context.getResources().getString(R.string.launcher_cell_applock));
            // The file name comes from the localized string resource, so a locale change gives a
            // different path and an earlier download under the old name is not found.
            final String apkPath = GeneralConfig.rootPath + "app" + File.separator + app.getName() + ".apk";
            app.setFileSavePath(apkPath);
            app.setType(124);

            if (new File(apkPath).exists()) {
                ApkUtils.installApk(context, apkPath);
                stopSelf();
            } else {
                // stopSelf follows start() directly, so the service does not wait for the download
                // to finish.
                new DownloadActionBuilder(app, context)
                        .withNetworkCheck()
                        .withStorageCheck()
                        .withDuplicateCheck()
                        .withToast()
                        .withNotification()
                        .withAutoResume()
                        .start();
                stopSelf();
            }
        }
    }
}
