/*
 * Lists theme categories fetched from the injected "api" client and opens the chosen category's
 * themes. Loading starts in onRestoreData and again when the network comes back. onLineResult and
 * onLineError handle only code 2, either filling the adapter or showing an error text. The
 * wasConnected flag, seeded in initData, lets onNetworkChanged reload only when the connection
 * goes from down to up, and the fragment unregisters from the activity's network listeners in
 * onDestroy.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.baseui.app.BaseActivity.NetworkChangeListener;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.category.Category;

import java.util.List;

public class ThemeCategoryListFragment0 extends BaseWpFragment implements AdapterView.OnItemClickListener, NetworkChangeListener {
    private ListView listView;
    private TextView loadingText;
    private CategoryThemeAdapter adapter;
    /**
     * Last seen connectivity; starts true and is overwritten from checkNetwork in initData.
     */
    private boolean wasConnected = true;

    @NamedInject("api")
    private ApiClient categoryApi;

    @Override
    public void initData() {
        // Injection has to run before loadCategories, which sends no request while categoryApi is
        // still null.
        Injector.inject(this);
        listView = (ListView) findView(IdRes.category_list);
        loadingText = (TextView) findView(IdRes.text_loading);
        listView.setOnItemClickListener(this);
        wasConnected = getWpActivity().checkNetwork(false);
        // Paired with removeNetworkListener in onDestroy, so the activity stops calling back into
        // this fragment once it is destroyed.
        getWpActivity().addNetworkListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_theme_category_0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().removeNetworkListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        loadCategories();
    }

    private void loadCategories() {
        // Requests only while nothing is listed yet, so a reconnect after a successful load does
        // not fetch again.
        if (adapter == null || adapter.isEmpty()) {
            if (null != categoryApi) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载...");
                categoryApi.getCategories().execute(getLineTask());
            }
        }
    }

    @Override
    public void onLineResult(int code, int statusCode, HttpResponse2 result) {
        switch (code) {
            case 2:
                if (ApiResponseUtils.isSuccess(result)) {
                    // The response data is cast unchecked; it must be a List<Category> for this
                    // call.
                    showCategories((List<Category>) result.getData());
                }
                break;
            default:
        }
    }

    @Override
    public void onLineError(int code, int statusCode, HttpResponse2 result, Throwable e) {
        switch (code) {
            case 2:
                // An error only replaces the loading text when no categories are shown, so a
                // failed reload leaves an existing list visible.
                if (adapter == null || adapter.isEmpty()) {
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText("获取此信息时遇到问题。");
                }
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.adapter != null) {
            openCategory(this.adapter.getItem(position));
        }
    }

    private void openCategory(Category category) {
        if (category != null) {
            CategoryThemesActivity.launchCategory(getActivity(), category);
        }
    }

    private void showCategories(List<Category> categories) {
        if (null != categories) {
            loadingText.setVisibility(View.GONE);
            // The first successful load creates and attaches the adapter; later loads refresh that
            // adapter in place.
            if (adapter == null) {
                adapter = new CategoryThemeAdapter(getActivity(), categories);
                listView.setAdapter(adapter);
            } else {
                adapter.refresh(categories);
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        // Example: wasConnected false and the network now up reloads and sets it true; up while
        // already true does nothing; down sets it false.
        if (getWpActivity().checkNetwork(false) && !wasConnected) {
            loadCategories();
            wasConnected = true;
        } else if (!getWpActivity().checkNetwork(false)) {
            wasConnected = false;
        }
    }
}
