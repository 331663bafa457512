/*
 * Saves the current theme with a bitmap off the UI thread. It then posts SaveFinishRunnable to the
 * root view, so the theme load starts on the UI thread with the same progress dialog.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.async.BundleHelper;

class ThemeImageSaveThread extends Thread {
    final ThemeDetailAct activity;
    final Bitmap bitmap;
    final ProgressDialog dialog;

    ThemeImageSaveThread(ThemeDetailAct activity, Bitmap bitmap, ProgressDialog progressDialog) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.dialog = progressDialog;
    }

    @Override
    public void run() {
        this.activity.themeLoader.saveTheme(this.activity, ThemeStorage.getThemeFilePath(BundleHelper.getPath()), this.bitmap);
        // The post happens only after saveTheme returns, so the load starts after the save.
        this.activity.rootView.post(new SaveFinishRunnable(this));
    }
}
