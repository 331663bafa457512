/*
 * Turns upload byte counts into a percentage for the upload progress dialog.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;

import com.app.common.download.ProgressListener;

class UploadProgressListener implements ProgressListener {
    final ProgressDialog dialog;
    final ShareThemeUploadListener parent;

    UploadProgressListener(ShareThemeUploadListener shareThemeUploadListener, ProgressDialog progressDialog) {
        this.parent = shareThemeUploadListener;
        this.dialog = progressDialog;
    }

    @Override
    public void onProgress(long total, long current) {
        // The product is taken in long. Example: 300 of 1200 bytes gives 30000 / 1200 = 25.
        int progress = (int) ((100 * current) / total);
        // A complete transfer shows 99 rather than 100. The dialog stays at 99 until
        // UploadResultListener dismisses it.
        if (current >= total) {
            progress = 99;
        }
        this.dialog.setProgress(progress);
    }
}
