/*
 * Passes the full preview bitmap to its ThemePicPage once it loads; the page shows it and hides
 * the loading view, and progress updates are ignored.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

class PicImageCallback implements LoadListener {
    final ThemePicPage owner;

    PicImageCallback(ThemePicPage owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(final int percent) {
    }

    @Override
    public void onLoaded(final Bitmap bitmap) {
        owner.showBitmap(bitmap);
    }
}
