/*
 * Shows a swipeable guide of full-screen images with white text tips laid over them at positions
 * given as screen ratios. onCreate measures the display, builds the tips for each page and then
 * sets the pager adapter. Each page selection clears the previous page's tips, adds the new page's
 * tips to the overlay panel and relabels the button. The button advances one page, or on the last
 * page closes the screen. The tip list and the adapter's image array are both indexed by page
 * position, so they must have the same number of entries.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.module.configure.R;

import java.util.ArrayList;

public class GuideActivity extends BaseWpActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    private RelativeLayout tipPanel;
    private Point screenSize;
    private float density;
    private GuidePagerAdapter pagerAdapter;
    private ArrayList<View> shownViews;
    private ArrayList<GuideTip[]> tipsPerPage;
    private Button nextButton;

    @Override
    protected boolean isSupported() {
        // Turns off the WP layout before setup and always reports the screen as supported.
        setWpLayoutEnabled(false);
        return true;
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_guide);
        tipPanel = ViewFinder.find(this, R.id.guide_panel);
        pager = ViewFinder.find(this, R.id.wp_pager);
        pager.setOnPageChangeListener(this);

        nextButton = ViewFinder.find(this, R.id.next);
        nextButton.setOnClickListener(this);
        // setFlags replaces every paint flag the button had with the underline flag alone.
        nextButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pager comes from setupViews, so it must be set by the time super.onCreate returns;
        // screen metrics are read before initTips because createTip needs them.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        screenSize = new Point(dm.widthPixels, dm.heightPixels);
        initTips();
        pagerAdapter = new GuidePagerAdapter(hostActivity);
        pager.setAdapter(pagerAdapter);

        // Shows the current page's tips by hand, since onPageSelected does not fire for the page
        // shown at start.
        pager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(pager.getCurrentItem());
            }
        });
    }

    /**
     * Each tip array has two slots, but pages 1 and 2 fill only the first; showTips skips the
     * empty slot.
     */
    private void initTips() {
        shownViews = new ArrayList<>(4);
        tipsPerPage = new ArrayList<>(8);
        //0 page
        GuideTip[] tips = new GuideTip[2];
        tips[0] = createTip(174, 0.03f, 0.3f, getString(R.string.launcher_guide_folder1));
        tips[1] = createTip(174, 0.5f, 0.76f, getString(R.string.launcher_guide_folder2));
        tipsPerPage.add(tips);
        //1 page
        tips = new GuideTip[2];
        tips[0] = createTip(174, 0.2f, 0.4f, getString(R.string.launcher_guide_folder3));
        tipsPerPage.add(tips);
        //2 page
        tips = new GuideTip[2];
        tips[0] = createTip(134, 0.58f, 0.39f, getString(R.string.launcher_guide_folder4));
        tipsPerPage.add(tips);
    }

    private GuideTip createTip(int width, float leftRatio, float topRatio, CharSequence text) {
        // The compound assignment converts dp to pixels and truncates to int, e.g. 174 at density
        // 2.0 gives 348.
        width *= density;
        // Margins are truncated fractions of the full screen: on a 1080 by 1920 screen, ratios
        // 0.03 and 0.3 give 32 and 576 pixels.
        int marginLeft = (int) (screenSize.x * leftRatio);
        int marginTop = (int) (screenSize.y * topRatio);
        return new GuideTip(width, marginLeft, marginTop, text);
    }

    @Override
    public void onClick(View v) {
        int pageCount = pagerAdapter.getCount();
        int nextPage = pager.getCurrentItem();
        // With three pages, a click on page 1 scrolls with animation to page 2, and a click on
        // page 2 finishes.
        if(nextPage < pageCount - 1) {
            pager.setCurrentItem(++nextPage, true);
        } else {
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tips of the previously shown page are removed first, so only the current page's tips
        // stay on the panel.
        if(!shownViews.isEmpty()) {
            for (View v : shownViews) {
                tipPanel.removeView(v);
            }
            shownViews.clear();
        }

        if(position == pagerAdapter.getCount() - 1) {
            nextButton.setText(getString(R.string.setting_try_now));
        } else {
            nextButton.setText(getString(R.string.setting_next_step));
        }

        showTips(position);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void showTips(int pos) {
        // pos must be below the number of pages built in initTips.
        GuideTip[] tips = tipsPerPage.get(pos);
        for(int i = 0; i < tips.length; ++i) {
            GuideTip tip = tips[i];
            if(tip == null) {
                continue;
            }

            RelativeLayout.LayoutParams lp = null;
            TextView textView = new TextView(hostActivity);
            textView.setTextSize(14);
            textView.setTextColor(Color.WHITE);
            textView.setText(tip.text);

            lp = new RelativeLayout.LayoutParams(tip.width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textView.setLayoutParams(lp);
            // Margins are set on the same params object already given to the view, so they still
            // apply when the view is added below.
            lp.leftMargin = tip.marginLeft;
            lp.topMargin = tip.marginTop;
            tipPanel.addView(textView);
            shownViews.add(textView);
        }
    }

    /**
     * Each page is a single ImageView that is also returned as the page key, which is why
     * isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private Context context;
        private int[] pageImages;
        private Point pageSize;
        private Picasso imageLoader;

        public GuidePagerAdapter(Context context) {
            this.context = context;
            pageImages = new int[] {
                R.drawable.pic_folder_tips_1,
                R.drawable.pic_folder_tips_2,
                R.drawable.pic_folder_tips_3
            };
            imageLoader = Picasso.with(context);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            pageSize = new Point();
            // Images are decoded at no more than 480 by 800 pixels, and FIT_XY then stretches them
            // to fill the page.
            pageSize.x = Math.min(dm.widthPixels, 480);
            pageSize.y = Math.min(dm.heightPixels, 800);
        }

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewPager.LayoutParams());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setAdjustViewBounds(false);
            container.addView(view);
            imageLoader.load(pageImages[position])
                    .resize(pageSize.x, pageSize.y).into(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Holds pixel values already converted by createTip.
     */
    private static class GuideTip {
        int width;
        int marginLeft;
        int marginTop;
        CharSequence text;

        public GuideTip(int width, int marginLeft, int marginTop, CharSequence text) {
            this.width = width;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.text = text;
        }
    }
}
