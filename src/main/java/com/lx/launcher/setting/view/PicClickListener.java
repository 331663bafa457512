/*
 * Opens the detail activity's screenshot view at this page's position when the preview image is
 * tapped.
 */
package com.lx.launcher.setting.view;

import android.view.View;

class PicClickListener implements View.OnClickListener {
    final ThemePicPage owner;

    PicClickListener(ThemePicPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.activity.showShot(owner.position);
    }
}
