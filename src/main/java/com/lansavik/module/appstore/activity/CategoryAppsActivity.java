/*
 * A paged app-store activity for a single category that arrives as a serializable intent extra,
 * falling back to a games page. It offers the same search and download-manager menu as the main
 * store screen.
 */
package com.lansavik.module.appstore.activity;

import android.content.Intent;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.module.appstore.R;
import com.lansavik.module.appstore.fragment.CategoryAppsFragment;
import com.lansavik.module.appstore.fragment.GameRecFragment;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.download.DownloadService;
import com.lansavik.inject.core.ServiceLocator;

import java.io.Serializable;

public class CategoryAppsActivity extends BaseWpPagerActivity {


    @Override
    protected boolean isInitialized() {
        return getIntent().hasExtra("com.lansavik.module.appstore.category");
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle( R.string.app_store_main_title);
        Serializable extra = getIntent().getSerializableExtra("com.lansavik.module.appstore.category");
        // An Category extra gets one page titled by the category, and all intent extras are
        // passed to the fragment. Any other value, or the list's games entry (id 0, no category),
        // falls back to a games page.
        if(extra instanceof Category && ((Category) extra).getId() != 0){
            Category category = (Category) extra;
            // The page title comes from the category, and the fragment receives the whole extras
            // bundle, including the category under the same key.
            addPage(category.getTitle(), new CategoryAppsFragment(),getIntent().getExtras());
        }else{
            addPage(R.string.app_store_game, new GameRecFragment(), null);
        }
    }


    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate( R.menu.menu_app_list, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (item.getItemId() == R.id.menu_download_manager) {
            // The download service is looked up from ServiceLocator on each selection instead of
            // being injected into a field.
            ServiceLocator.getModule("download", DownloadService.class).showDownloadManager(this);
        }
        return super.onWpItemSelected(item);
    }
}
