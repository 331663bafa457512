/*
 * Builds a grid in which each category header is followed by up to six of its apps. requestData
 * fetches the categories (task code 54) until they are stored, together with one 60-app page (task
 * code 56). Each response is saved in categories or pageResult. After any result, when both hold
 * data, a background thread merges them and posts the merged list through loadingState, which
 * replaces the adapter contents. Header rows span the full three columns, and clicks either open a
 * category or track and open an app.
 */
package com.lansavik.module.appstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.adapter.AppGridAdapter;
import com.lansavik.module.appstore.activity.CategoryAppsActivity;
import com.lansavik.module.appstore.helper.AppTracker;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.page.model.TaskListResult;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 必备
 *
 */
public class NecessaryListFragment extends BaseListFragment {

    @Bind(name = "api")
    protected ApiClient apiService;

    /**
     * Holds a mix of Category and AppItem entries; isCategory tells them apart for span sizes and
     * clicks.
     */
    protected AppGridAdapter gridAdapter;

    /**
     * Last visible category list, already filtered; while it has entries, requestData skips
     * fetching categories.
     */
    protected List<Category> categories;
    /**
     * Last app page fetched; the merge needs it together with categories.
     */
    protected TaskListResult<AppItem> pageResult;


    private AppTracker tracker;

    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        ServiceLocator.inject(this);
        // The first fetch and the tracker happen only when the adapter is null or empty, which is
        // checked before the adapter is replaced below.
        if (ListUtils.isEmpty(gridAdapter)) {
            loadingState.startLoading();
            resetPaging();
            requestData(true);
            tracker = new AppTracker(getHostActivity());
        }
        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        final GridLayoutManager layoutManager = createGridLayoutManager(3);
        // A new empty adapter is set on every restore, so the list is filled again only by a later
        // merge.
        gridAdapter = new AppGridAdapter(getActivity(), Collections.emptyList());
        recyclerView.setAdapter(gridAdapter);
        // Category rows take the whole span count (3), so each header sits on its own row; app
        // cells take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridAdapter.isCategory(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    protected void requestData(boolean refresh) {
        if (apiService != null) {
            // Categories are requested only until a non-empty list is stored; apps are requested
            // on every call.
            if (categories == null || categories.isEmpty()) {
                apiService.getService().fetchCategories(getLineTask());
            }
            // One page of 60 apps is requested from "select_v311".
            apiService.getService().fetchApps("select_v311", 0, 0, getPageNumber(), 60, "appcool", getLineTask());
            if (ListUtils.isEmpty(gridAdapter)) {
                loadingState.startLoading();
            }
        }
    }

    @Override
    public void onLineResult(int taskCode, int status, HttpResponse2 response) {
        super.onLineResult(taskCode, status, response);
        if (taskCode == 54) {
            if (ApiResponseUtils.isSuccess(response)) {
                // Replaces the stored categories even with null data; hidden entries are then
                // removed in place.
                categories = (List<Category>) response.getData();
                CategoryListFragment.removeHiddenCategories(categories);
            }
        } else if (taskCode == 56) {
            loadingState.stopLoading();
            pullToRefresh.onRefreshComplete();
            if (pagingHelper.getPage() == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
            if (ApiResponseUtils.isSuccess(response)) {
                pageResult = (TaskListResult<AppItem>) response.getData();
                if (pageResult == null || pageResult.isEmpty()) {
                    checkEmpty();
                }
                // finishLoad runs after every successful page, whether empty or not, and nextPage
                // is never called, so this list stays at a single page.
                pagingHelper.finishLoad();
            }
        }
        // The fields are copied into finals for the thread. Every result, whichever task code it
        // has, reaches this point, so the second of the two responses starts the merge.
        final TaskListResult<AppItem> mergePage = pageResult;
        final List<Category> mergeCategories = categories;
        Thread thread = new Thread("do merge list"){
            @Override
            public void run() {
                super.run();
                long start = System.currentTimeMillis();
                int appNum = mergePage.items.size();
                final List<Serializable> mergedItems = new ArrayList<Serializable>(appNum + mergeCategories.size());
                // Makes a modifiable copy of the page: nCopies sizes the list to match, for
                // example items [a,b,c] give [a,a,a], and Collections.copy then overwrites it to
                // [a,b,c]. get(0) needs a non-empty page, which the check before start guarantees.
                List<AppItem> list = new ArrayList<AppItem>(Collections.nCopies(appNum, mergePage.items.get(0)));
                List<AppItem> placedApps = new ArrayList<AppItem>(3);
                Collections.copy(list, mergePage.items);

                // Each category adds its header, then takes apps whose categoryId matches, in page
                // order. Once six are placed, the next pass breaks out, so a category with eight
                // matches shows six. Placed apps are removed so they are not checked again.
                // Categories without apps still get a header, and apps matching no category are
                // left out.
                for (Category category : mergeCategories) {
                    mergedItems.add(category);
                    for (int i = 0; i < list.size(); i++) {
                        AppItem item = list.get(i);
                        if (placedApps.size() >= 6) {
                            break;
                        }
                        if (item.getCategoryId() == category.getId()) {
                            mergedItems.add(item);
                            placedApps.add(item);
                        }
                    }
                    list.removeAll(placedApps);
                    placedApps.clear();
                }
                list.clear();

                long cost = System.currentTimeMillis() - start;
                Logger.getInstance().log("耗时" + cost + "ms");
                Logger.getInstance().log(mergedItems.size());

                // The merged list is handed back through loadingState.post, so the adapter is
                // updated on that view's thread and fully replaced.
                loadingState.post(new Runnable() {
                    @Override
                    public void run() {
                        showItems(mergedItems, true);
                    }
                });
            }
        };
        // The merge runs only when both the page and the category list hold entries.
        if (pageResult != null && !pageResult.isEmpty() && categories != null && !categories.isEmpty()) {
            thread.start();
        }
    }

    /**
     * Any failed task stops the refresh spinner; the error view appears only while the grid is
     * empty.
     */
    @Override
    public void onLineError(int taskCode, int status, HttpResponse2 response, Throwable e) {
        pullToRefresh.onRefreshComplete();
        if (ListUtils.isEmpty(gridAdapter)) {
            loadingState.error();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Header rows open the category screen with the same extra key as CategoryListFragment;
        // app rows are tracked as "necessary" and opened through the tracker.
        if (gridAdapter.isCategory(position)) {
            Category category = (Category) gridAdapter.getItem(position);
            Intent intent = new Intent(getHostActivity(), CategoryAppsActivity.class);
            intent.putExtra("com.lansavik.module.appstore.category", category);
            startActivity(intent);
        } else {
            AppItem item = (AppItem) gridAdapter.getItem(position);
            StatsTracker.getInstance().track(position, item.getId(), "necessary");
            tracker.onAppClick(item);
        }
    }

    /**
     * Called by the merge with overwrite true, which replaces everything shown; afterwards the
     * empty check runs.
     */
    private void showItems(List<Serializable> data, boolean overwrite) {
        if (!overwrite) {
            gridAdapter.appendItems(data);
        } else {
            gridAdapter.setItems(data);
        }
        checkEmpty();
    }

    /**
     * Shows the empty view while the grid adapter is null or has no items.
     */
    public void checkEmpty() {
        if (ListUtils.isEmpty(gridAdapter)) {
            loadingState.empty();
        }
    }
}
