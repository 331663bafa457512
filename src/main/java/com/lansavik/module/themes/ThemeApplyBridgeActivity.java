/*
 * Opens the local theme detail screen for a theme given either as a file path or as an installed
 * package. isSupported reads both extras and accepts the intent when at least one is set. onCreate
 * opens a path directly; otherwise applyTheme looks up the package on a computation thread and
 * opens the first matching activity as a LocalTheme on the main thread. The activity finishes
 * after opening the screen or after showing an error toast.
 */
package com.lansavik.module.themes;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.module.themes.bean.LocalTheme;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThemeApplyBridgeActivity extends BaseWpActivity {

    private String packageName;
    private String themePath;

    @Override
    protected boolean isSupported() {
        Intent intent = getIntent();
        String packageName = intent.getStringExtra("apkPackage");
        String themePath = intent.getStringExtra("themePath");

        this.packageName = packageName;
        this.themePath = themePath;
        // Also stores both extras in the fields that onCreate and applyTheme read.
        return !TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(themePath);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isInitialized()) {
            return;
        }

        // A path alone is enough; when both extras are given, the package name takes priority.
        if (TextUtils.isEmpty(packageName)) {
            ThemeLocalDetailActivity.start(this, new LocalTheme(themePath));
            finish();

            return;
        }

        applyTheme();
    }

    private void applyTheme() {
        Observable.just(packageName)
                .subscribeOn(Schedulers.computation()).map(new Func1<String, LocalTheme>() {

            public LocalTheme parseTheme(String pkg) {
                PackageManager pm = getPackageManager();
                // Only activities of this package that answer the theme-package action count, and
                // the first match is used.
                Intent intent = new Intent("wp.intent.action.THEME_PACKAGE");
                intent.setPackage(packageName);

                List<ResolveInfo> list = pm
                        .queryIntentActivities(intent, PackageManager.GET_META_DATA);
                if (list != null) {
                    for (ResolveInfo info : list) {
                        return new LocalTheme(info.activityInfo);
                    }
                }

                // Thrown inside map, so it reaches onError, which shows a "cannot open theme
                // package" toast and finishes.
                throw new RuntimeException(packageName + " not a theme packer package.");
            }

            @Override
            public LocalTheme call(String pkg) {
                return parseTheme(pkg);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<LocalTheme>() {

            @Override
            public void onNext(LocalTheme theme) {
                openTheme(theme);
            }

            public void openTheme(LocalTheme theme) {
                ThemeLocalDetailActivity.start(ThemeApplyBridgeActivity.this, theme);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast("无法打开主题包");
                finish();
            }
        });
    }
}
