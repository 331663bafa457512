/*
 * Save button on the share screen. It reads the trimmed theme name and checks name, category and
 * login, then asks ThemeStorage to fetch the theme asynchronously. The status comes back through
 * ThemeSaveCallback.
 */
package com.lx.launcher.setting;

import android.text.TextUtils;
import android.view.View;

import com.lx.launcher.R;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.usercenter.UserCenterService;
import com.app.common.util.ToastUtils;
import com.lx.launcher.db.ThemeStorage;

class ShareThemeSaveListener implements View.OnClickListener {
    final ShareThemeAct activity;

    ShareThemeSaveListener(ShareThemeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The trimmed name is stored on the activity before validation, so it holds the latest
        // input even when a check fails.
        this.activity.themeName = this.activity.themeNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.activity.themeName)) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.fill_theme_name));
        } else if (this.activity.classId < 1) {
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.select_category));
        } else if (LoginUtils.isLoggedIn(this.activity)) {
            new ThemeStorage().fetchThemeAsync(this.activity, this.activity.themePath, new ThemeSaveCallback(this));
        } else {
            // Without a login, the login flow opens and nothing is saved.
            ServiceLocator.getModule("usercenter", UserCenterService.class).login(this.activity);
        }
    }
}
