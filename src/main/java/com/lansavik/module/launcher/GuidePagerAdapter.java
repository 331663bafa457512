package com.lansavik.module.launcher;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lx.launcher.R;

/**
 * The pages of the launcher guide, one per step; the guide activity puts each step's labels over
 * the page that is shown.
 */
class GuidePagerAdapter extends PagerAdapter {

    /** The picture of each step. */
    private static final int[] PAGE_IMAGES = {
            R.drawable.pic_folder_tips_1, R.drawable.pic_folder_tips_2, R.drawable.pic_folder_tips_3
    };

    private final Context context;

    GuidePagerAdapter(GuideActivity activity, Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_IMAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setImageResource(PAGE_IMAGES[position]);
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
