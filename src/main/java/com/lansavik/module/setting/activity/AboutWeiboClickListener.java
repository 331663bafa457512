/*
 * Click handler that hands a fixed page address to the owning AboutUsFragment's openBrowser(). It
 * ignores the clicked view.
 */
package com.lansavik.module.setting.activity;

import android.view.View;


/**
 * Opens the Weibo page in the browser.
 */
class AboutWeiboClickListener implements View.OnClickListener {

    private final AboutUsFragment fragment;

    AboutWeiboClickListener(AboutUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openBrowser("http://weibo.launcher.example");
    }
}
