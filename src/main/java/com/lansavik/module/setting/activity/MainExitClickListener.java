/*
 * Click handler that calls the owning MainFragment's finishHost(). It ignores the clicked view.
 */
package com.lansavik.module.setting.activity;

import android.view.View;


/**
 * Closes the settings.
 */
class MainExitClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainExitClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.finishHost();
    }
}
