package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.view.View;

/**
 * The browser shortcut of the lock screen: opens the default browser.
 */
class BrowserClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    BrowserClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShortcutLauncher.open(fragment, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
    }
}
