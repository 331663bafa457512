/*
 * Shows the coin rules layout as it is, with no data loading or view setup in initData.
 */
package com.lansavik.module.usercenter.activity;

import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.module.usercenter.R;

public class CoinsRulesFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_coins_rules;
    }

    @Override
    protected void initData() {

    }
}
