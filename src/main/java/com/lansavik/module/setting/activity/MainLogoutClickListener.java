/*
 * Handles the logout entry of the main settings page by clearing the stored user's login state
 * through the fragment's user centre, then hiding the entry.
 */
package com.lansavik.module.setting.activity;

import android.view.View;
import com.lansavik.modules.usercenter.model.UserInfo2;

/**
 * Logs the user out: the stored user loses its login state, and the entry hides.
 */
class MainLogoutClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainLogoutClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.userCenter == null) {
            return;
        }
        UserInfo2 user = fragment.userCenter.getUserInfo(fragment.getWpActivity());
        if (user != null) {
            user.loginState = 0;
            fragment.userCenter.updateUser(fragment.getWpActivity(), user);
        }
        // The entry is hidden even when no user was stored, but not when the fragment has no user
        // centre, because that case returns early.
        fragment.logoutView.setVisibility(View.GONE);
    }
}
