package com.lansavik.baseui.adapter;

import android.support.v4.view.ViewPager;

/** A page change listener whose callbacks do nothing, so that callers override only the ones they need. */
public class PageChangeAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
