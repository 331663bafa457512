/*
 * Base fragment for paged app lists shown in a three-column grid. Subclasses supply getStatKey,
 * assign requestCode and implement requestData to start a fetch. On restore it injects the API
 * client and, if nothing is shown yet, starts loading and requests the first page. onLineResult
 * and onLineError react only to the subclass's requestCode: a non-empty page is appended, or
 * replaces the list when pageType is 1, and paging advances. An empty page finishes paging. Errors
 * show the error state only when the list is still empty.
 */
package com.lansavik.module.appstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.adapter.AppListAdapter;
import com.lansavik.module.appstore.helper.AppTracker;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.page.model.TaskListResult;

import java.util.Collections;
import java.util.List;

public abstract class AbsAppListFragment extends BaseListFragment {

    /**
     * Filled by ServiceLocator.inject in onRestoreData under the name "api"; it stays null until
     * then.
     */
    @Bind(name = "api")
    protected ApiClient apiService;

    protected AppListAdapter listAdapter;
    /**
     * Task code that the subclass assigns, such as 55 for a category or 58 for search; responses
     * carrying any other code are ignored here.
     */
    protected int requestCode;

    /**
     * Copied from getStatKey on each restore and sent as the source of every click statistic.
     */
    private String statSource;
    public abstract String getStatKey();

    private AppTracker tracker;

    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        ServiceLocator.inject(this, AbsAppListFragment.class);
        statSource = getStatKey();
        // Loading starts only when the adapter is null or empty. requestData runs before
        // listAdapter and tracker are created, so a subclass's requestData must not rely on them.
        if (ListUtils.isEmpty(listAdapter)) {
            loadingState.startLoading();
            resetPaging();
            requestData(true);
            tracker = new AppTracker(getHostActivity());
            listAdapter = new AppListAdapter(getHostActivity(), Collections.<AppItem>emptyList());
        }
        // Three columns. The adapter is attached again on every restore because the view may be
        // new while listAdapter is kept.
        createGridLayoutManager(3);
        pullToRefresh.getRefreshableView().setAdapter(listAdapter);
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        AppItem item = listAdapter.getItem(position);
        // The stat records the adapter position and the app id under this fragment's source key.
        StatsTracker.getInstance().track(position, item.getId(), statSource);
        tracker.onAppClick(item);
    }

    @Override
    public void onLineResult(int taskCode, int status, HttpResponse2 response) {
        super.onLineResult(taskCode, status, response);
        if (taskCode == requestCode) {
            loadingState.stopLoading();
            pullToRefresh.onRefreshComplete();
            // Page 0 means the first page is loading, so only a fresh load updates lastUpdateTime.
            if (pagingHelper.getPage() == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
            if (ApiResponseUtils.isSuccess(response)) {
                TaskListResult<AppItem> pageResult = (TaskListResult<AppItem>) response
                        .getData();
                // A null or empty page ends paging through finishLoad and may switch the view to
                // the empty state.
                if (pageResult == null || pageResult.isEmpty()) {
                    checkEmpty();
                    pagingHelper.finishLoad();
                } else {
                    // pageType 1 replaces the shown items, and any other value appends them;
                    // nextPage then moves on to the following page.
                    showItems(pageResult.items, pageResult.pageType == 1);
                    pagingHelper.nextPage();
                }
            }

        }
    }

    @Override
    public void onLineError(int taskCode, int status, HttpResponse2 response, Throwable e) {
        if (taskCode == requestCode) {
            pullToRefresh.onRefreshComplete();
            // When some items are already shown they stay visible and only the refresh spinner
            // stops.
            if (ListUtils.isEmpty(listAdapter)) {
                loadingState.error();
            }
        }
    }

    /**
     * Appends or replaces the adapter contents, then shows the empty state if the result is still
     * empty.
     */
    protected void showItems(List<AppItem> data, boolean overwrite) {
        if (!overwrite) {
            listAdapter.appendItems(data);
        } else {
            listAdapter.setItems(data);
        }
        checkEmpty();
    }

    /**
     * Switches loadingState to its empty view when the adapter is null or holds no items.
     */
    public void checkEmpty() {
        if (ListUtils.isEmpty(listAdapter)) {
            loadingState.empty();
        }
    }
}
