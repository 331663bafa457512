package com.lansavik.module.themes;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on the previewed image closes the preview screen.
 */
class PreviewTapListener implements PhotoViewAttacher.OnViewTapListener {

    private final ThemePreviewFragment fragment;

    PreviewTapListener(ThemePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        fragment.finishHost();
    }
}
