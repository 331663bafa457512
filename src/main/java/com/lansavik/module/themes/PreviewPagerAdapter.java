/*
 * Keeps the activity's url array exactly as given. The page count follows its length, and each
 * page fragment is built from the url at its position, so the array must not shrink while the
 * pager shows it.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One {@link ThemePreviewFragment} page for each image url of {@link ThemePreviewPagerActivity}.
 */
class PreviewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final String[] urls;

    PreviewPagerAdapter(Context context, FragmentManager fm, String[] urls) {
        super(fm);
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager rather than an exception.
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Fragment getItem(int position) {
        return ThemePreviewFragment.newInstance(context, urls[position]);
    }
}
