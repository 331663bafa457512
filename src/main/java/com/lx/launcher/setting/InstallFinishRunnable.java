/*
 * Runs on the UI thread after a theme install reports completion. It closes the progress dialog
 * and, for a positive result, leaves ThemeDetailAct.
 */
package com.lx.launcher.setting;

import android.content.Intent;

import com.lx.launcher.AnallLauncher;
import com.lx.launcher.NoSearchAct;

class InstallFinishRunnable implements Runnable {
    final ThemeInstallProgressListener parent;
    final int progress;

    InstallFinishRunnable(ThemeInstallProgressListener themeInstallProgressListener, int i) {
        this.parent = themeInstallProgressListener;
        progress = i;
    }

    @Override
    public void run() {
        // Dismissal is skipped when the activity is gone or finishing, as its window may already
        // be torn down.
        if (!(this.parent.activity == null || this.parent.activity.isFinishing())) {
            this.parent.dialog.dismiss();
        }
        // A result of 0 or less keeps the detail screen open. A positive one marks the theme as
        // changed for NoSearchAct.
        if (this.progress > 0) {
            NoSearchAct.themeChanged = true;
            if (this.parent.activity.fromLauncher) {
                // When the screen was opened from the launcher, the same intent is reused and
                // redirected to AnallLauncher before this screen finishes.
                Intent intent = this.parent.activity.getIntent();
                intent.setClass(this.parent.activity, AnallLauncher.class);
                this.parent.activity.startActivity(intent);
            }
            this.parent.activity.finish();
        }
    }
}
