package com.lansavik.module.launcher;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of the launcher guide, one per step; the guide activity puts each step's labels over
 * the page that is shown.
 */
class GuidePagerAdapter extends PagerAdapter {

    static final int PAGE_COUNT = 3;

    private final Context context;

    GuidePagerAdapter(GuideActivity activity, Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(context);
        // Steps alternate between two dark shades, so a page change shows.
        page.setBackgroundColor(position % 2 == 0 ? Color.rgb(0x1B, 0x1B, 0x1B) : Color.rgb(0x2B, 0x2B, 0x2B));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
