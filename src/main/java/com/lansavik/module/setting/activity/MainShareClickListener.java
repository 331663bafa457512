/*
 * Sends a plain-text share intent through the system chooser, with the fragment's current share
 * link after a fixed prefix.
 */
package com.lansavik.module.setting.activity;

import android.view.View;
import android.content.Intent;

/**
 * Shares the launcher's link (the user's own share link once known).
 */
class MainShareClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    MainShareClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "WP8桌面 " + fragment.shareUrl);
        // createChooser makes the system show its app picker every time instead of using a
        // remembered default app.
        fragment.startActivity(Intent.createChooser(intent, "分享"));
    }
}
