/*
 * Shows one page of at most ten apps in a grid. initData must find the grid before
 * onActivityCreated, which slices the page out of the "page" and "data" arguments and hands it to
 * a SearchAppAdapter. A tap launches the app by package name, and any touch hides the
 * SearchActivity keyboard.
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

public class FrequentlyUsedFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener {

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
		int which = bundle.getInt("page");
		ArrayList<LocalAppInfo> datas = bundle.getParcelableArrayList("data");
		if (datas != null) {
			context = getActivity();
			ArrayList<LocalAppInfo> localAppInfos = new ArrayList<>(10);
			// Pages start at 1: page 2 gives init 10 and keeps indices 10 to 19, so a 13-item list
			// yields three apps, and page 0 keeps none.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes this page's slice held by the adapter, not the full list.
		LocalAppInfo item = adapter.data.get(position);
		ApkUtils.launchNativeApp(item.appInfo.packageName, context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (context instanceof SearchActivity) {
			((SearchActivity) context).hideKeyboard();
		}
		// Returning false leaves the touch to the grid for scrolling and clicks.
		return false;
	}
}
