/*
 * Receives the status and message from ThemeStorage.fetchThemeAsync and posts them to the share
 * screen's root layout. There SaveResultRunnable handles them on the UI thread.
 */
package com.lx.launcher.setting;

import com.lx.launcher.db.StatusCallback;

class ThemeSaveCallback implements StatusCallback {
    final ShareThemeSaveListener listener;

    ThemeSaveCallback(ShareThemeSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(int status, String msg) {
        this.listener.activity.rootLayout.post(new SaveResultRunnable(this, status, msg));
    }
}
