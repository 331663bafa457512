/*
 * Lists favourite themes using the loading layout and paging inherited from AbsThemeListFragment,
 * asking for 18 items per request for the current user id. The menu reuses the share entry,
 * retitled to add a favourite, and hands the choice to themeService.share. When an event is
 * delivered to onShareSuccess, the list shows loading, is reset and loads again.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.usercenter.R;
import com.squareup.otto.Subscribe;

public class FavouriteFragment extends AbsThemeListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        loadingLayout.setErrorText(getString(R.string.global_net_error));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_share, menu);
        menu.findItem(R.id.menu_share).setTitle(getString(R.string.theme_add_favorite));
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_share && themeService != null) {
            themeService.share(getHostActivity(), 1);
        }
        return false;
    }

    @Override
    protected void loadData(boolean hasTotalCount) {
        // No request is sent while apiService is null. The hasTotalCount flag is not used by this
        // override.
        if (apiService != null) {
            apiService.getThemeApi()
                    .requestFavourites(userInfo.getUserId(), getPageCount(),
                            18, getLineTask());
        }
    }

    @Subscribe
    public void onShareSuccess(BusProvider.BaseEvent event) {
        loadingLayout.startLoading();
        reloadData();
        loadData(true);
    }
}
