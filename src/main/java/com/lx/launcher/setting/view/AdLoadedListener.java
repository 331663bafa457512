/*
 * When the ad manager reports a dismiss, sets the owning main tab's adLoaded flag so its later
 * loadData calls stop requesting ads.
 */
package com.lx.launcher.setting.view;

import com.lx.launcher.async.AdDismissListener;

class AdLoadedListener implements AdDismissListener {

    final MainThemeTab owner;

    AdLoadedListener(MainThemeTab owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.adLoaded = true;
    }
}
