/*
 * Fills a grid with one page of up to ten apps taken from the fragment arguments: the page number
 * under "page" and the whole list under "data". The grid must be found in initData before
 * onActivityCreated builds the SearchAppAdapter. Tapping an item launches its package, and
 * touching the grid hides the keyboard when the host is SearchActivity.
 */
package com.lansavik.module.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.adapter.SearchAppAdapter;
import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.module.search.view.InnerScrollGridView;

import java.util.ArrayList;

public class GridViewFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener {

    private Context context;

    private SearchAppAdapter adapter;

    InnerScrollGridView gridView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gridview;
    }

    @Override
    protected void initData() {
        findViews();
        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing "page" reads as 0, which keeps no items.
        int which = bundle.getInt("page");
        ArrayList<LocalAppInfo> datas = bundle.getParcelableArrayList("data");
        if (datas != null) {
            // context is set only when data is present; otherwise it stays null and onTouch never
            // reaches SearchActivity.
            context = getActivity();
            ArrayList<LocalAppInfo> localAppInfos = new ArrayList<>(10);
            // Page numbers count from 1: page 3 gives init 20 and keeps positions 20 to 29 of
            // data.
            int init = (which - 1) * 10;
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                if (i >= init && i < init + 10) {
                    localAppInfos.add(datas.get(i));
                }
            }

            adapter = new SearchAppAdapter(context, localAppInfos);
            gridView.setAdapter(adapter);
        }
    }

    private void findViews() {
        gridView = (InnerScrollGridView) findView(R.id.gv_apps);
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {
        // The position refers to the page's own list of at most ten items.
        LocalAppInfo item = adapter.data.get(position);
        ApkUtils.launchNativeApp(item.appInfo.packageName, context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).hideKeyboard();
        }
        // Not consuming the touch lets the grid keep scrolling and handling clicks.
        return false;
    }
}
