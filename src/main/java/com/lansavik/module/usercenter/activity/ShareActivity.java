/*
 * Shows the user's shared themes on three pager tabs: shared, under review and not passed. Each
 * tab is an AbsThemeListFragment that requests the share list with its own status code (1, 2 and
 * 0). Each tab reloads when a BaseEvent arrives through its @Subscribe handler. A menu item opens
 * ShareLauncherActivity.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.general.utils.DeviceMenu;
import com.lansavik.module.usercenter.R;

/**
 * 主题分享管理
 */
public class ShareActivity extends BaseWpPagerActivity {

    @Override
    protected boolean isSupported() {
        // Pager layout is turned off before the superclass check runs, so the flag is already set
        // when super.isSupported is evaluated.
        setPagerLayoutEnabled(false);
        return super.isSupported();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme_menu_my_share);
        addPage(R.string.usercenter_shared, new SharedFragment(), null);
        addPage(R.string.usercenter_share_reviewing, new ShareReviewingFragment(), null);
        addPage(R.string.usercenter_share_unpassed, new ShareUnpassedFragment(), null);
        // Shows the network error prompt once, after the pages are added; its result is not used
        // here.
        showNetworkErrorRes(R.string.global_net_error);

        DeviceMenu deviceMenu = new DeviceMenu();
        deviceMenu.showMenuKey(this);
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_share, menu);
        return super.onCreateWpMenu(menu, menuInflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        if(item.getItemId() == R.id.menu_share) {
            Intent intent = new Intent(this, ShareLauncherActivity.class);
            startActivity(intent);
        }
        return super.onWpItemSelected(item);
    }

    /**
     * 已分享
     */
    public static class SharedFragment extends AbsThemeListFragment {

        @Override
        protected void initData() {
            super.initData();
            // categoryType matches the status argument passed to getShareList below: 1 for shared,
            // 2 for reviewing and 0 for not passed.
            categoryType = 1;
            loadingLayout.setEmptyText(getString(R.string.usercenter_share_null, getString(R.string.usercenter_shared)));
        }

        @Override
        protected void loadData(boolean reset) {
            // The reset flag is not read; each call requests with the current getPageCount().
            if (apiService != null)
                apiService.getUserApi().getShareList(userInfo.getUserId(), 1, getPageCount(), getLineTask());
        }

        @Subscribe
        public void onShareSuccess(BusProvider.BaseEvent event) {
            // Shows the loading state, calls reloadData, then requests again with reset set to
            // true.
            loadingLayout.startLoading();
            reloadData();
            loadData(true);
        }
    }

    /**
     * 审核中
     */
    public static class ShareReviewingFragment extends AbsThemeListFragment {

        @Override
        protected void initData() {
            super.initData();
            categoryType = 2;
            loadingLayout.setEmptyText(getString(R.string.usercenter_share_null, getString(R.string.usercenter_share_reviewing)));
        }

        @Override
        protected void loadData(boolean reset) {
            if (apiService != null)
                apiService.getUserApi().getShareList(userInfo.getUserId(), 2, getPageCount(), getLineTask());
        }

        @Subscribe
        public void onShareSuccess(BusProvider.BaseEvent event) {
            loadingLayout.startLoading();
            reloadData();
            loadData(true);
        }
    }

    /**
     * 未通过
     */
    public static class ShareUnpassedFragment extends AbsThemeListFragment {

        @Override
        protected void initData() {
            super.initData();
            // Category 0 pairs with status 0 in getShareList, the list of shares that did not
            // pass.
            categoryType = 0;
            loadingLayout.setEmptyText(getString(R.string.usercenter_share_null, getString(R.string.usercenter_share_unpassed)));
        }

        @Override
        protected void loadData(boolean reset) {
            if (apiService != null)
                apiService.getUserApi().getShareList(userInfo.getUserId(), 0, getPageCount(), getLineTask());
        }

        @Subscribe
        public void onShareSuccess(BusProvider.BaseEvent event) {
            loadingLayout.startLoading();
            reloadData();
            loadData(true);
        }
    }

}
