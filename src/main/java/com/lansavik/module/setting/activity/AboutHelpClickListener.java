/*
 * Click handler that hands a fixed help address to the owning AboutUsFragment's openBrowser(). It
 * ignores the clicked view.
 */
package com.lansavik.module.setting.activity;

import android.view.View;


/**
 * Opens the help pages in the browser.
 */
class AboutHelpClickListener implements View.OnClickListener {

    private final AboutUsFragment fragment;

    AboutHelpClickListener(AboutUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openBrowser("http://help.launcher.example");
    }
}
