/*
 * Handles the end of a theme upload. It dismisses the progress dialog; then, on success, app mode
 * 0 registers the uploaded theme with a second POST, and other modes report success directly. In
 * mode 0 the final outcome comes from ThemeAddNoUpListener, which reaches the activity through
 * this listener's parent. Failures and non-1 status codes end at this step.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.os.Message;

import com.app.common.task.TaskListener;
import com.app.common.util.ToastUtils;
import com.lx.launcher.http.PostRequestTask;
import com.lx.launcher.net.ThemeUploadResult;

class UploadResultListener implements TaskListener {
    final ProgressDialog dialog;
    final ShareThemeUploadListener parent;

    UploadResultListener(ShareThemeUploadListener shareThemeUploadListener, ProgressDialog progressDialog) {
        this.parent = shareThemeUploadListener;
        this.dialog = progressDialog;
    }

    @Override
    public void onStart(int id, boolean cached) {
    }

    @Override
    public void onFinish(int id, boolean cached, Message msg) {
        ThemeUploadResult result = (ThemeUploadResult) msg.obj;
        // The dialog is dismissed whatever the result, but only while the activity is alive.
        if (!(this.parent.activity == null || this.parent.activity.isFinishing())) {
            this.dialog.dismiss();
        }
        // A null or failed result stops here after the dialog closes, with no toast.
        if (result != null && !result.hasError()) {
            // Status codes other than 1 show the server's message and register nothing.
            if (result.status.code != 1) {
                ToastUtils.showToast(this.parent.activity, result.message);
            } else if (this.parent.activity.appMode == 0) {
                // The body starts with the theme name given to ShareThemeUploadListener, then
                // usa=1. The file and image details from the upload reply follow as key=value
                // pairs joined by &.
                StringBuffer param = new StringBuffer();
                param.append(this.parent.themeName).append("&usa=1");
                param.append("&icons=" + result.themeInfo.icons);
                param.append("&filesize=" + result.themeInfo.fileSize);
                param.append("&vsname=" + result.themeInfo.versionName);
                param.append("&downurl=" + result.themeInfo.downUrl);
                param.append("&cellcount=" + result.themeInfo.cellCount);
                param.append("&partimg=" + result.themeInfo.partImg);
                param.append("&actpartimg=" + result.themeInfo.actPartImg);
                param.append("&fullimg=" + result.themeInfo.fullImg);
                param.append("&actfullimg=" + result.themeInfo.actFullImg);
                param.append("&wallimg=" + result.themeInfo.wallImg);
                param.append("&actwallimg=" + result.themeInfo.actWallImg);
                param.append("&lockimg=" + result.themeInfo.lockImg);
                param.append("&actlockimg=" + result.themeInfo.actLockImg);
                param.append("&partsize=" + result.themeInfo.partSize);
                param.append("&fullsize=" + result.themeInfo.fullSize);
                param.append("&wallsize=" + result.themeInfo.wallSize);
                param.append("&locksize=" + result.themeInfo.lockSize);
                // The outcome of this request is handled by ThemeAddNoUpListener, which either
                // completes the share or shows the server's text.
                new PostRequestTask(this.parent.activity, "http://themes.example/wp8/ThemeAddNoUp.aspx", param.toString())
                        .setListener(new ThemeAddNoUpListener(this)).start();
            } else {
                // Other modes uploaded to the add endpoint directly, so success is reported at
                // once.
                this.parent.activity.onShareSuccess();
            }
        }
    }
}
