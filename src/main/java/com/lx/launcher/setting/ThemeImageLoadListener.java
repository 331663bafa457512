/*
 * Passes a loaded preview bitmap to openShotDetail on ThemeDetailAct; progress reports during
 * loading are ignored.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

class ThemeImageLoadListener implements LoadListener {
    final ThemeDetailAct activity;

    ThemeImageLoadListener(ThemeDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoaded(Bitmap result) {
        this.activity.openShotDetail(result);
    }
}
