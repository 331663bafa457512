package com.lansavik.module.setting.activity;

import android.view.View;
import com.lansavik.module.configure.activity.DefaultLauncherHelper;

/**
 * Asks the user to make this launcher the default home screen.
 */
class MainDefaultClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainDefaultClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DefaultLauncherHelper.requestSetDefault(fragment.getWpActivity());
    }
}
