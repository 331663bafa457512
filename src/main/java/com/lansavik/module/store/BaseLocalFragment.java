/*
 * Base fragment for a local store grid: it supplies the grid layout, leaves initData empty and
 * requires subclasses to implement loadData.
 */
package com.lansavik.module.store;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.module.appstore.R;

public abstract class BaseLocalFragment extends BaseWpFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.layout_store_local_grid;
    }

    @Override
    protected void initData() {

    }

    protected abstract void loadData();
}
