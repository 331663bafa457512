/*
 * Shows a swipeable gallery of theme preview images, starting at a requested index. start puts the
 * URL array and the index into the intent. setupPager reads them back and builds a
 * PreviewPagerAdapter over the URLs. It then sets the indicator to page 1 of the adapter's count
 * and attaches a PreviewPageChangeListener before moving to the requested page.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lansavik.common.log.Logger;

/**
 * 主题预览画廊界面
 */
public class ThemePreviewPagerActivity extends FragmentActivity {
    ViewPager pager;
    TextView indicator;
    /**
     * Requested start page; 0 when the intent carries no "image_index".
     */
    private int currentIndex = 0;

    public static void start(Context context, int index, String[] imageUrls) {
        Intent intent = new Intent(context, ThemePreviewPagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_preview_pager);
        setupPager();
    }

    protected void setupPager() {
        //判断当前显示第几张
        currentIndex = getIntent().getIntExtra("image_index", 0);
        //判断url地址
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        // The URLs are only logged here; a null array still reaches the adapter.
        if (urls != null && urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                Logger.get().log("url i" + i + "=" + urls[i]);
            }
        }

        pager = (ViewPager) findViewById(IdRes.pager);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, getSupportFragmentManager(), urls);
        pager.setAdapter(adapter);
        indicator = (TextView) findViewById(IdRes.indicator);
        // The text always starts at page 1 of the count; the listener attached before
        // setCurrentItem receives the page change that call makes when the index differs. Example:
        // index 2 with 5 URLs first shows page 1 of 5, then the jump to page 2 goes to the
        // listener.
        CharSequence text = getString(StringRes.viewpager_indicator, 1,
                pager.getAdapter().getCount());
        indicator.setText(text);//设置指示器文字
        // 更新下标
        pager.setOnPageChangeListener(new PreviewPageChangeListener(this));
        //设置当前显示的图片
        pager.setCurrentItem(currentIndex);
    }
}
