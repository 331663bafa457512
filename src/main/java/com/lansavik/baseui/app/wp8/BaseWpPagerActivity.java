/*
 * Pager screen that fills a ViewPager from a FragmentProvider and shows its tabs in the base
 * frame's custom title panel. setupViews builds the views and the adapter, subclasses add pages
 * with addPage, and onPostCreate attaches the adapter only if none is set yet, then jumps to the
 * page given by the currentPage intent extra. setPagerLayoutEnabled has to be called before
 * setupViews, since both the layout choice and the adapter flag are read there. Selecting a page
 * refreshes the options menu.
 */
package com.lansavik.baseui.app.wp8;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.adapter.FragmentProvider;
import com.lansavik.baseui.view.wp8.tab.WpTabPageIndicator;

public class BaseWpPagerActivity extends BaseWpActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private FragmentProvider pagerAdapter;
    /**
     * -1 means no start page was requested; setupPager skips any negative value.
     */
    private int initialPage = -1;
    private boolean pagerWpLayout = true;
    private WpTabPageIndicator tabIndicator;

    @Override
    protected void setupViews() {
         setContentView(pagerWpLayout ? R.layout.base_layout_wp_pager : R.layout.base_layout_pager);
        pager = (ViewPager) findViewById(R.id.wp_pager);
        if(pager == null) {
            Logger.getInstance().error("pager no found. checking layout for id 'wp_pager'");
            // finish does not stop this method; later pager calls check pager for null.
            finish();
        }

        pagerAdapter = new FragmentProvider(getSupportFragmentManager(), this, pagerWpLayout);

        // The tab strip lives in the base title panel, so it exists only with the wp frame;
        // otherwise tabIndicator is null and setupPager skips the tab wiring.
        setCustomTitleLayout(R.layout.base_layout_wp_tab);
        tabIndicator = (WpTabPageIndicator) findViewById(R.id.wp_pager_tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置默认当前页面
        readCurrentPageExtra();
    }

    protected final int readCurrentPageExtra() {
        Intent intent = getIntent();
        if (intent != null)
            initialPage = intent.getIntExtra("currentPage", -1);

        return initialPage;
    }

    protected final void setPagerLayoutEnabled(boolean pagerLayout) {
        this.pagerWpLayout = pagerLayout;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (pager != null && pagerAdapter != null) {
            // Skipping when an adapter is already present keeps an earlier explicit setupPager
            // call from being repeated.
            if (pager.getAdapter() == null) {
                setupPager();
            }
        }
    }

    public void setupPager() {
        if (pagerAdapter != null && pager != null) {
            pager.setAdapter(pagerAdapter);
            if (tabIndicator != null) {
                tabIndicator.setViewPager(pager);
                tabIndicator.setOnPageChangeListener(this);
            }

            // Example: with 3 pages and currentPage 5, setCurrentPage returns false and the pager
            // stays on its first item.
            if (initialPage >= 0)
                setCurrentPage(initialPage, false);
        }
    }

    public void addPage(@StringRes int titleId, Fragment frag, Bundle args) {
        CharSequence title = getText(titleId);
        addPage(title != null ? title : "", frag, args);
    }

    public void addPage(CharSequence title, Fragment frag, Bundle args) {
        title = title != null ? title : "";
        // Requires setupViews to have run first, since pagerAdapter is created there.
        pagerAdapter.addFragment(title, frag, args);
    }

    public int getCurrentPageIndex() {
        // -1 when the pager is missing.
        return pager != null ? pager.getCurrentItem() : -1;
    }

    public Fragment getPage(int index) {
        if (index >= 0 && index < getPageCount())
            return pagerAdapter.getFragment(index);
        return null;
    }

    public int getPageCount() {
        return pagerAdapter != null ? pagerAdapter.getCount() : 0;
    }

    public boolean setCurrentPage(int page, boolean smoothScroll) {
        if (pager != null && page >= 0 && page < getPageCount()) {
            pager.setCurrentItem(page, smoothScroll);
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        Logger.getInstance().trace();
        // Refreshed so that menu items can follow the visible page.
        refreshMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
