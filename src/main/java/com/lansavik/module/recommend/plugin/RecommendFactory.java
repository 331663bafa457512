package com.lansavik.module.recommend.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.appstore.R;
import com.lansavik.module.recommend.AppDownloadService;
import com.lansavik.modules.recommend.Recommend;
import com.lansavik.modules.recommend.RecommendInterface;
import com.lansavik.modules.recommend.RecommendModule;

/**
 * The "recommend" module: after the user turns on a lock ("lock" the lock screen, "password" the
 * app lock, "app" an app), it offers the app-lock app once per action while that app is not
 * installed. Accepting starts AppDownloadService, which downloads or opens it.
 */
public class RecommendFactory implements RecommendInterface, Recommend, RecommendModule {

    private static final String PREFS_NAME = "recommend";
    private static final String APP_PACKAGE = "com.lansavik.onelocker";

    /** Shows the offer when it is due and returns whether it was shown. */
    @Override
    public boolean shouldRecommend(final String action, final Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(action, false) || isAppInstalled(context)) {
            return false;
        }
        prefs.edit().putBoolean(action, true).apply();
        String appName = context.getString(R.string.launcher_cell_applock);
        new WpDialog.WpDialogBuilder(context)
                .setTitle(appName)
                .setMessage(context.getString(R.string.launcher_recommend_down_app, appName))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, AppDownloadService.class);
                        intent.putExtra("EXTRA_FROM", action);
                        context.startService(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    private static boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
