package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.os.Message;

import com.app.common.task.TaskListener;
import com.app.common.util.ToastUtils;
import com.lx.launcher.http.PostRequestTask;
import com.lx.launcher.net.ThemeUploadResult;

/**
 * Handles the upload response. In appMode 0 a second post with the theme details follows, and that
 * post decides success.
 */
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
        ThemeUploadResult r = (ThemeUploadResult) msg.obj;
        // The dialog is dismissed only while the activity is not finishing, and this happens
        // whatever the result.
        if (!(this.parent.activity == null || this.parent.activity.isFinishing())) {
            this.dialog.dismiss();
        }
        if (r != null && !r.hasError()) {
            // Any code other than 1 is a failure, and the server's message is shown.
            if (r.status.code != 1) {
                ToastUtils.showToast(this.parent.activity, r.message);
            } else if (this.parent.activity.appMode == 0) {
                // The body starts with the theme name, then each themeInfo field as &key=value,
                // e.g. "name&usa=1&icons=...". The field names must match what the endpoint reads.
                StringBuffer param = new StringBuffer();
                param.append(this.parent.themeName).append("&usa=1");
                param.append("&icons=" + r.themeInfo.icons);
                param.append("&filesize=" + r.themeInfo.fileSize);
                param.append("&vsname=" + r.themeInfo.versionName);
                param.append("&downurl=" + r.themeInfo.downUrl);
                param.append("&cellcount=" + r.themeInfo.cellCount);
                param.append("&partimg=" + r.themeInfo.partImg);
                param.append("&actpartimg=" + r.themeInfo.actPartImg);
                param.append("&fullimg=" + r.themeInfo.fullImg);
                param.append("&actfullimg=" + r.themeInfo.actFullImg);
                param.append("&wallimg=" + r.themeInfo.wallImg);
                param.append("&actwallimg=" + r.themeInfo.actWallImg);
                param.append("&lockimg=" + r.themeInfo.lockImg);
                param.append("&actlockimg=" + r.themeInfo.actLockImg);
                param.append("&partsize=" + r.themeInfo.partSize);
                param.append("&fullsize=" + r.themeInfo.fullSize);
                param.append("&wallsize=" + r.themeInfo.wallSize);
                param.append("&locksize=" + r.themeInfo.lockSize);
                // Success for appMode 0 is reported by ThemeAddNoUpListener, not here.
                new PostRequestTask(this.parent.activity, "http://themes.example/wp8/ThemeAddNoUp.aspx", param.toString())
                        .setListener(new ThemeAddNoUpListener(this)).start();
            } else {
                // Other modes finish sharing straight after the upload.
                this.parent.activity.onShareSuccess();
            }
        }
    }
}
