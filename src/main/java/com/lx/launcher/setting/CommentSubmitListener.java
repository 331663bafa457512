/*
 * Validates a theme comment when the submit button is pressed and, if it passes, sends it.
 */
package com.lx.launcher.setting;

import android.text.TextUtils;
import android.view.View;

import com.lx.launcher.R;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;
import com.app.common.util.ToastUtils;

class CommentSubmitListener implements View.OnClickListener {
    final ThemeCommentAct activity;

    CommentSubmitListener(ThemeCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String comment = this.activity.writeEdit.getText().toString();
        // The checks run in order: login first, then a rating of at least one star, then non-empty
        // text. The first check that fails ends the click.
        if (!LoginUtils.isLoggedIn(this.activity.getBaseContext())) {
            // Without a login, the login flow opens and nothing is submitted, so the user must
            // press submit again afterwards.
            ServiceLocator.getModule("usercenter", UserCenterService.class).login(this.activity.getBaseContext());
        } else if (this.activity.starCount < 1) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.please_theme_score));
        } else if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.please_input_content));
        } else {
            // The text is sent untrimmed, so a comment of only spaces passes the emptiness check.
            this.activity.submitComment(comment);
        }
    }
}
