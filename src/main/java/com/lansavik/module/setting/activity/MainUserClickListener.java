package com.lansavik.module.setting.activity;

import android.view.View;


/**
 * Opens the user centre, through the login when nobody is logged in.
 */
class MainUserClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainUserClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.userCenter != null) {
            fragment.userCenter.openUserCenter(fragment.getWpActivity(), 1);
        }
    }
}
