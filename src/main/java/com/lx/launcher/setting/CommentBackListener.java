/*
 * Back button on the comment screen: a click finishes ThemeCommentAct and returns to the screen
 * below it.
 */
package com.lx.launcher.setting;

import android.view.View;

class CommentBackListener implements View.OnClickListener {
    final ThemeCommentAct activity;

    CommentBackListener(ThemeCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
