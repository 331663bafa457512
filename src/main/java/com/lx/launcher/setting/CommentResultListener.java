/*
 * Handles the server reply to a theme comment submitted from ThemeCommentAct.
 */
package com.lx.launcher.setting;

import android.os.Message;

import com.lx.launcher.R;
import com.app.common.task.TaskListener;
import com.app.common.util.ToastUtils;
import com.lx.launcher.net.ResultQuery;

class CommentResultListener implements TaskListener {
    final ThemeCommentAct activity;

    CommentResultListener(ThemeCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(int id, boolean cached) {
    }

    @Override
    public void onFinish(int id, boolean cached, Message msg) {
        ResultQuery resultQuery = (ResultQuery) msg.obj;
        // A missing reply or a failed header shows the generic failure toast and keeps the screen
        // open.
        if (resultQuery == null || !resultQuery.header.isSuccess()) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.theme_comment_fail));
            return;
        }
        // Otherwise the server's own result text is shown. Only result code 1 closes the screen,
        // so other codes leave the comment in place for another try.
        ToastUtils.showToast(this.activity, resultQuery.result);
        if (resultQuery.header.resultCode == 1) {
            this.activity.finish();
        }
    }
}
