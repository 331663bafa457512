package com.lansavik.module.iconstore;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.module.appstore.R;

public class IconMarketActivity extends BaseWpPagerActivity {

    /**
     * Sets up the icon store with two pages, local packages first and online ones second, and a
     * message to show on network errors.
     */
    @Override protected void setupViews() {
        super.setupViews();
        setTitle(R.string.icon_store);
        addPage(R.string.global_category_local, new LocalIconFragment(), null);
        addPage(R.string.app_store_recommet_app, new OnlineIconFragment(), null);
        showNetworkErrorRes(R.string.global_net_error);
    }
}
