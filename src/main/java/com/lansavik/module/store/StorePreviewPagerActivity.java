/*
 * Pages through image previews, one StorePreviewFragment per URL, starting at a given index and
 * showing a position indicator. start() packs the URL array and the index into the Intent.
 * setupViews reads them back, builds the adapter and wires the indicator before moving to the
 * start page.
 */
package com.lansavik.module.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;

public class StorePreviewPagerActivity extends BaseWpActivity {
    private int startIndex = 0;
    private ViewPager viewPager;
    private TextView indicatorView;

    /**
     * index is zero-based and is read back with a default of 0.
     */
    public static void start(Context context, int index, String[] urls) {
        Intent intent = new Intent(context, StorePreviewPagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_store_preview_pager);

        startIndex = getIntent().getIntExtra("image_index", 0);
        // A missing array gives null, which the adapter treats as zero pages.
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        if (Logger.isEnabled() && urls != null && urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                Logger.get().debug("url i" + i + "=" + urls[i]);
            }
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(adapter);
        indicatorView = (TextView)findViewById(R.id.indicator);
        // Numbers are 1-based, so the first text is page 1 of the count.
        String indicator = getString(R.string.theme_viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(indicator);
        // Set before setCurrentItem so that moving to a non-zero startIndex fires onPageSelected
        // and updates the indicator; startIndex 2 of 5 shows 3 and 5. With 0 nothing changes and
        // the first text stays.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int i) {
                String indicator = getString(R.string.theme_viewpager_indicator, i + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(indicator);
            }
        });
        viewPager.setCurrentItem(startIndex);
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * for a position not yet created.
     */
    private class PreviewPagerAdapter extends FragmentPagerAdapter {

        String[] urls;
        public PreviewPagerAdapter(FragmentManager fm, String[] urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Fragment getItem(int i) {
            // ViewPager asks only for positions below getCount, so with a null array this line is
            // never reached.
            String url = urls[i];
            return StorePreviewFragment.newInstance(StorePreviewPagerActivity.this, url);
        }
    }
}
