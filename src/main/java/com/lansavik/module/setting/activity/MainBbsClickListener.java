/*
 * Click handler that hands a fixed forum address to the owning MainFragment's openBrowser(). It
 * ignores the clicked view.
 */
package com.lansavik.module.setting.activity;

import android.view.View;


/**
 * Opens the forum in the browser.
 */
class MainBbsClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainBbsClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openBrowser("http://bbs.launcher.example");
    }
}
