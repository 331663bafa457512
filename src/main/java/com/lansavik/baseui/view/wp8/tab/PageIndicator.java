package com.lansavik.baseui.view.wp8.tab;

import android.support.v4.view.ViewPager;

/** A strip that shows the pages of a ViewPager and follows its scrolling. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
