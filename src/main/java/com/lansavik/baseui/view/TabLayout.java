package com.lansavik.baseui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.lansavik.baseui.view.wp8.tab.WpTabPageIndicator;

/**
 * The row of page tabs above a pager: a tab per page title, the current one marked, a tap on a tab
 * turning to its page.
 */
public class TabLayout extends WpTabPageIndicator {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager pager) {
        setViewPager(pager);
    }
}
