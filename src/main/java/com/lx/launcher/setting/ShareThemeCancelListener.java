/*
 * Cancel button on the share screen; finishing ShareThemeAct drops the entered name and category.
 */
package com.lx.launcher.setting;

import android.view.View;

class ShareThemeCancelListener implements View.OnClickListener {
    final ShareThemeAct activity;

    ShareThemeCancelListener(ShareThemeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
