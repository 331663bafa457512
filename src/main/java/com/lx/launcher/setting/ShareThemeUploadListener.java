/*
 * Handles the server check that runs before a theme is shared. If the theme is new, it shows a
 * progress dialog and starts a ThemeUploadTask for the theme file. UploadProgressListener and
 * UploadResultListener share that dialog, and the task is kept on the activity so
 * ShareCancelDialogListener can cancel it.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.os.Message;

import com.lx.launcher.R;
import com.app.common.task.TaskListener;
import com.app.common.util.ToastUtils;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.http.ThemeUploadTask;
import com.lx.launcher.net.ThemeCheckResult;

class ShareThemeUploadListener implements TaskListener {
    final ShareThemeAct activity;
    final String themeName;

    ShareThemeUploadListener(ShareThemeAct activity, String themeName) {
        this.activity = activity;
        this.themeName = themeName;
    }

    @Override
    public void onStart(int id, boolean cached) {
    }

    @Override
    public void onFinish(int id, boolean cached, Message msg) {
        ThemeCheckResult result = (ThemeCheckResult) msg.obj;
        // A null or failed check result ends silently, with no toast.
        if (result != null && !result.hasError()) {
            // Status code 0 means the same theme is already shared, so nothing is uploaded.
            if (result.status.code == 0) {
                ToastUtils.showToast(this.activity, this.activity.getString(R.string.share_same_theme));
                return;
            }
            ProgressDialog dialog = this.activity.createProgressDialog();
            dialog.show();
            String themeFilePath = ThemeStorage.getThemeFilePath(this.activity.themePath);
            // appMode 0 selects the upload endpoint; any other mode selects the add endpoint.
            String url = this.activity.appMode == 0 ? "http://upload.example/wp8/ThemeUpload.aspx" : "http://themes.example/wp8/ThemeAdd.aspx";
            this.activity.uploader = new ThemeUploadTask(this.activity, url, themeName, new String[]{themeFilePath}, new UploadProgressListener(this, dialog));
            this.activity.uploader.setListener(new UploadResultListener(this, dialog)).start();
        }
    }
}
