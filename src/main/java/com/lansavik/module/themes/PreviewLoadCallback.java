package com.lansavik.module.themes;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Hides the preview's progress view once the image has loaded or failed; a loaded image is
 * handed to the zoom attacher again.
 */
class PreviewLoadCallback implements Callback {

    private final ThemePreviewFragment fragment;

    PreviewLoadCallback(ThemePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.photoAttacher.update();
        fragment.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        fragment.progressView.setVisibility(View.GONE);
    }
}
