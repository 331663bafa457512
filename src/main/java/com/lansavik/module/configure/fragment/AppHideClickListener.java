package com.lansavik.module.configure.fragment;

import android.view.View;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.modules.applist.AppListModule;

/**
 * Opens the app list module's list of apps to hide.
 */
class AppHideClickListener implements View.OnClickListener {

    private final AppListFragment fragment;

    AppHideClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppListModule appList = ServiceLocator.getModule("appList", AppListModule.class);
        if (appList != null) {
            appList.openHiddenAppList(fragment.getActivity(), fragment.getString(R.string.configure_app_hide));
        }
    }
}
