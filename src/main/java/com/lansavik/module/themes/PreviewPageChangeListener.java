/*
 * Reads the activity's indicator and pager fields directly, so it must be registered only after
 * both are set. The total is taken from the pager's adapter on each selection.
 */
package com.lansavik.module.themes;

import android.support.v4.view.ViewPager;

/**
 * Shows the selected page's 1-based position in the preview pager's indicator.
 */
class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ThemePreviewPagerActivity activity;

    PreviewPageChangeListener(ThemePreviewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is 0-based, so the first of 5 pages is shown with the arguments 1 and 5.
        activity.indicator.setText(activity.getString(StringRes.viewpager_indicator, position + 1,
                activity.pager.getAdapter().getCount()));
    }
}
