/*
 * Runs on the UI thread with the status from ThemeStorage.fetchThemeAsync and decides what
 * ShareThemeAct does next: an error toast, the upload step, or ThemeStorage's own message for the
 * status.
 */
package com.lx.launcher.setting;

import android.text.TextUtils;

import com.lx.launcher.R;
import com.app.common.util.ToastUtils;
import com.lx.launcher.db.ThemeStorage;

class SaveResultRunnable implements Runnable {
    final ThemeSaveCallback owner;
    final String resultMessage;
    final int resultCode;

    SaveResultRunnable(ThemeSaveCallback owner, int resultCode, String resultMessage) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @Override
    public void run() {
        // -10: the theme could not be read; 2: the theme is ready and its key is returned
        if (resultCode == -10) {
            ToastUtils.showToast(this.owner.listener.activity, this.owner.listener.activity.getString(R.string.read_theme_fail));
        } else if (resultCode == 2) {
            // Status 2 with an empty message is treated like a read failure, because the message
            // is the theme key the upload step receives.
            if (TextUtils.isEmpty(resultMessage)) {
                ToastUtils.showToast(this.owner.listener.activity, this.owner.listener.activity.getString(R.string.read_theme_fail));
            } else {
                // themeKey is set first so it is in place by the time uploadTheme is called.
                this.owner.listener.activity.themeKey = resultMessage;
                this.owner.listener.activity.uploadTheme();
            }
        } else {
            // Every other status goes to ThemeStorage.showSaveResult.
            ThemeStorage.showSaveResult(this.owner.listener.activity, resultCode);
        }
    }
}
