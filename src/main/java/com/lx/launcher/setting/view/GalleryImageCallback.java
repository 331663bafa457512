/*
 * Receives a gallery bitmap once it has loaded asynchronously and places it on the holder's image
 * view, ignoring progress updates. GalleryAdapter.getView creates one per call, bound to that
 * item's holder.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.async.LoadListener;

class GalleryImageCallback implements LoadListener {
    final GalleryAdapter adapter;
    final GalleryHolder holder;

    GalleryImageCallback(GalleryAdapter adapter, GalleryHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        ItemViewHelper.setItemImage(holder.image, bitmap, null);
    }
}
