/*
 * Builds the app-list settings page: after injection, it shows a style summary read from
 * preference key 50 and an order spinner preset from key 51, and attaches click listeners to the
 * style and hide entries. When a result with code 0 comes back as RESULT_OK, the style preference
 * is read again and the summary is redrawn from it.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.CompoundSpinner;
import com.lansavik.baseui.view.CompoundText;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.prefs.PrefUtils;
import com.lansavik.modules.eventnotify.EventNotifyModule;

public class AppListFragment extends BaseWpFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_applist;
    }

    private CompoundText styleText;

    private CompoundSpinner orderSpinner;

    @NamedInject("eventNotify")
    EventNotifyModule eventNotifier;

    @Override
    protected void initData() {
        // Fills the @NamedInject fields of this class, so it runs before anything else in setup.
        Injector.inject(this, AppListFragment.class);

        styleText = (CompoundText) findView(R.id.app_list_style);
        styleText.setOnClickListener(new AppStyleClickListener(this));

        // Missing values default to 0; 0 picks the WP8 label and any other number picks the
        // Android label.
        int style = (Integer) PrefUtils.getValue(getWpActivity(), 50, 0);

        if (style == 0) {
            styleText.setTips("已选择WP8风格");
        } else {
            styleText.setTips("已选择Android风格");
        }

        orderSpinner = (CompoundSpinner) findView(R.id.app_list_order);
        orderSpinner.setTitle("应用排序");
        // Values and labels pair by position (0 with the first label, 2 with the last); the stored
        // order, default 0, is then preselected.
        orderSpinner.setOptionsAndValues(new int[]{0, 1, 2},
                new String[]{"字母顺序", "安装时间", "使用频率"}, new AppOrderListener(this));
        int order = (Integer) PrefUtils.getValue(getWpActivity(), 51, 0);
        orderSpinner.setShow(order);

        findView(R.id.app_list_hide).setOnClickListener(new AppHideClickListener(this));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.getDefault().log("resultCode== Activity.RESULT_OK3 = " + resultCode);
        // Only an OK result for request code 0 refreshes the tip, reusing key 50 so the label
        // follows whatever was stored meanwhile.
        if (resultCode == Activity.RESULT_OK) {
            Logger.getDefault().log("resultCode== Activity.RESULT_OK1");
            if (requestCode == 0) {
                Logger.getDefault().log("resultCode== Activity.RESULT_OK2");
                int style = (Integer) PrefUtils.getValue(getWpActivity(), 50, 0);
                if (style == 0) {
                    styleText.setTips("已选择WP8风格");
                } else {
                    styleText.setTips("已选择Android风格");
                }
            }
        }
    }

}
