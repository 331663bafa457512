/*
 * Starts an update check from the settings page, using the fragment's update manager and reporting
 * results to the fragment's update listener.
 */
package com.lansavik.module.setting.activity;

import android.view.View;
import com.lx.launcher.async.UpdateManager;

/**
 * Checks the server for a newer version, with a progress dialog.
 */
class MainUpdateClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainUpdateClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The manager is created on the first click and kept in the fragment, so later clicks
        // reuse it and only reattach the listener.
        if (fragment.updateManager == null) {
            fragment.updateManager = new UpdateManager(fragment.getWpActivity(), true, false);
        }
        fragment.updateManager.setListener(fragment.updateListener);
        fragment.updateManager.checkUpdate();
    }
}
