/*
 * Completion callback for a theme install. It posts the result to ThemeDetailAct's root view as an
 * InstallFinishRunnable, so the dialog and activity work run on the UI thread.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;

import com.lx.launcher.db.CompletionCallback;

class ThemeInstallProgressListener implements CompletionCallback {
    final ThemeDetailAct activity;
    final ProgressDialog dialog;

    ThemeInstallProgressListener(ThemeDetailAct activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = progressDialog;
    }

    @Override
    public void onComplete(int progress) {
        this.activity.rootView.post(new InstallFinishRunnable(this, progress));
    }
}
