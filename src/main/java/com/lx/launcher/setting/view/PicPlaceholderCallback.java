/*
 * Load listener that ignores both progress and late results, so ThemePicPage shows the thumbnail
 * only when the loader returns it at once.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

class PicPlaceholderCallback implements LoadListener {
    final ThemePicPage owner;

    PicPlaceholderCallback(ThemePicPage owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(final int percent) {
    }

    @Override
    public void onLoaded(final Bitmap bitmap) {
    }
}
