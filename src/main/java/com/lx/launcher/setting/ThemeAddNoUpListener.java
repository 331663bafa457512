/*
 * Handles the reply to the registration request that UploadResultListener sends after a successful
 * upload in app mode 0.
 */
package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.app.common.util.ToastUtils;
import com.lx.launcher.net.ResultInfoQuery;

class ThemeAddNoUpListener implements TaskListener {
    final UploadResultListener parent;

    ThemeAddNoUpListener(UploadResultListener uploadResultListener) {
        this.parent = uploadResultListener;
    }

    @Override
    public void onStart(int id, boolean cached) {
    }

    @Override
    public void onFinish(int id, boolean cached, Message msg) {
        ResultInfoQuery reply = (ResultInfoQuery) msg.obj;
        // A null or failed reply is dropped with no message.
        if (reply != null && reply.header.isSuccess()) {
            // Result code 1 completes the share through onShareSuccess; any other code shows the
            // server's result text.
            if (reply.header.resultCode == 1) {
                this.parent.parent.activity.onShareSuccess();
            } else {
                ToastUtils.showToast(this.parent.parent.activity, reply.result);
            }
        }
    }
}
