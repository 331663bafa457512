/*
 * The main app-store screen: a paged activity with four pages (recommended apps, games, necessary
 * apps and categories) and a menu offering search and the download manager. setupViews injects
 * downloadManager through ServiceLocator, and the menu handler relies on that injection.
 */
package com.lansavik.module.appstore.activity;

import android.content.Intent;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.module.appstore.R;
import com.lansavik.module.appstore.fragment.CategoryListFragment;
import com.lansavik.module.appstore.fragment.GameTopRecFragment;
import com.lansavik.module.appstore.fragment.NecessaryListFragment;
import com.lansavik.module.appstore.fragment.RecAppListFragment;
import com.lansavik.modules.download.DownloadService;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

public class AppStoreActivity extends BaseWpPagerActivity {


    @Bind(name = "download")
    private DownloadService downloadManager;

    @Override
    protected void setupViews() {
        super.setupViews();
        // Injection fills the @Bind field, which onWpItemSelected uses for the download-manager
        // entry.
        ServiceLocator.inject(this);
        setTitle( R.string.app_store_main_title);

        addPage(R.string.app_store_recommet_app, new RecAppListFragment(), null);
        addPage(R.string.app_store_game, new GameTopRecFragment(), null);
        addPage(R.string.app_store_necessary_app, new NecessaryListFragment(), null);
        addPage(R.string.app_store_class_app, new CategoryListFragment(), null);
        // Registers the text that the base pager shows on a network error.
        showNetworkErrorRes(R.string.global_net_error);
    }


    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate( R.menu.menu_app_list, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        // Only the search and download-manager entries are handled here; every selection, handled
        // or not, is still passed to the base class.
        if (item.getItemId()== R.id.menu_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }else if(item.getItemId() == R.id.menu_download_manager){
            // The download manager is opened from hostActivity, a field of the base activity,
            // rather than from this.
            downloadManager.showDownloadManager(hostActivity);
        }
        return super.onWpItemSelected(item);
    }

}
