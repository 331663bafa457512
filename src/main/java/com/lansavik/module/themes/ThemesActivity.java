/*
 * Theme home screen: a pager of five theme lists covering local, featured, hot free, hot paid and
 * newest themes. Pager layout is enabled before the base setup runs. onCreate adds the pages in
 * tab order, sets the network error text, shows the menu key and passes the "other_themes"
 * statistic's object id to StatsTracker.
 */
package com.lansavik.module.themes;

import android.os.Bundle;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.general.utils.DeviceMenu;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.shua.sta.Statistics;

/**
 * 主题页面
 */
public class ThemesActivity extends BaseWpPagerActivity {

    @Override
    protected void setupViews() {
        setPagerLayoutEnabled(true);
        super.setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.launcher_cell_theme);
        addPage(R.string.global_category_local, new LocalThemeFragment(),null);
        addPage(R.string.theme_category_featured, new ThemeFeaturedFragment(),null);
        addPage(R.string.global_category_hot_free, new CategoryThemesActivity.HotFreeThemeFragment(),null);
        addPage(R.string.global_category_hot_pay, new CategoryThemesActivity.HotChargedThemeFragment(),null);
        addPage(R.string.global_category_newest, new CategoryThemesActivity.NewThemeFragment(),null);
        showNetworkErrorRes(R.string.theme_error_network);
        new DeviceMenu().showMenuKey(this);
        String objectId = Statistics.getInstance().getString("other_themes");
        StatsTracker.getInstance().trackOtherThemes(objectId);
    }

}
