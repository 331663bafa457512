/*
 * Shows a paged grid of wallpapers fetched from the server, and leaves the request itself to
 * subclasses through requestData. The arguments read in onCreate set the category and the paper
 * type. onRestoreData injects the bound services, builds a grid with 2 columns for type 122 or 3
 * for any other type, and starts the first request if nothing is shown yet. Results for request
 * codes 36 and 41 reach onLineResult, which inserts spacer items for signed-out users before
 * passing the page to showPapers. The adapter is created on the first page and reused for later
 * pages, so paperAdapter stays null until data arrives.
 */
package com.lansavik.module.wallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.module.store.SpacerItem;
import com.lansavik.module.wallpaper.adapter.PaperListAdapter;
import com.lansavik.module.wallpaper.activity.PaperDetailActivity;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.list.ListItem;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPaperListFragment extends BaseListFragment {

    /**
     * Null until the first page is shown; several methods check it through ListUtils.isEmpty
     * before touching the list.
     */
    private PaperListAdapter paperAdapter;
    /**
     * Defaults to 122 when there is no "type" argument. It sets the column count here and the
     * spacer step, and it is passed on to the adapter and the detail screen.
     */
    private int paperType = 122;
    private Category category;

    @Bind(value = "api")
    public ApiClient apiService;

    @Bind(value = "usercenter")
    protected UserCenterState userCenter;

    @Bind(value = "AdModule")
    protected AdModule adModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("category")) {
                category = (Category) args.getSerializable("category");
            }
            if (args.containsKey("type")) {
                paperType = args.getInt("type", 122);
            }
        }
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        setNetworkReady(true);
        // Fills the @Bind fields. Subclasses read apiService in requestData, so this must run
        // before the first request below.
        ServiceLocator.inject(this, AbsPaperListFragment.class);
        // Type 122 gets two columns; every other type gets three.
        int spanCount = paperType == 122 ? 2 : 3;
        final GridLayoutManager layoutManager = createGridLayoutManager(spanCount);
        // View type 2 spans the whole row, so a spacer never shares a row with wallpapers; every
        // other item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 占位项占满整行
                return paperAdapter.getItemViewType(position) == 2 ?
                        layoutManager.getSpanCount() :  1;
            }
        });

        // Loading starts from the first page only when the list is empty; if items are already
        // shown, they are kept.
        if (ListUtils.isEmpty(paperAdapter)) {
            loadingState.startLoading();
            resetPaging();
            requestData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public Category getCategory() {
        return category;
    }

    public int getPaperType() {
        return paperType;
    }

    public long getCategoryId() {
        Category category = getCategory();
        return category == null ? 0 : category.getId();
    }

    @Override
    public void onLineResult(int requestCode, int requestType, HttpResponse2 response) {
        switch (requestCode) {
            case 36:
            case 41:
                loadingState.stopLoading();
                pullToRefresh.onRefreshComplete();
                // An item count of zero means this is the first page, so the refresh time is
                // recorded now.
                if (pagingHelper.getItemCount() == 0) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                if (ApiResponseUtils.isSuccess(response)) {
                    TaskListResult result = (TaskListResult) response.getData();
                    // A null or error result counts as a failed page: the empty view is shown if
                    // the list has nothing, and the paging helper records the failure.
                    if (result == null || result.isError()) {
                        updateEmptyState();
                        pagingHelper.markFailed();
                        break;
                    }
                    List items = result.items;
                    List data;
                    // Signed-in users get the page unchanged.
                    if (userCenter.isLogin()) {
                        data = new ArrayList(items.size());
                        data.addAll(items);
                    } else {
                        data = new ArrayList(items.size() + 5);
                        int columns = paperType == 122 ? 2 : 3;
                        // The step is the number of items in three full rows: 6 wallpapers per
                        // spacer for 2 columns, 9 for 3 columns.
                        final int screenSpacerStep = columns * 3;
                        // 未登录时,每三行壁纸后插入一个占位项
                        for (int i = 0; i < items.size(); i += screenSpacerStep) {
                            data.addAll(items.subList(i, Math.min(i + screenSpacerStep, items.size())));
                            data.add(new SpacerItem());
                        }
                    }
                    // Replace is true only while the paging helper has no items, so a reload from
                    // page one clears the old content; later pages are appended.
                    showPapers(data, pagingHelper.getItemCount() == 0);
                    pagingHelper.markLoaded();
                }
                break;
        }
    }

    @Override
    public void onLineError(int requestCode, int requestType, HttpResponse2 response, Throwable e) {
        switch (requestCode) {
            case 36:
            case 41:
                loadingState.stopLoading();
                pullToRefresh.onRefreshComplete();
                pagingHelper.markFailed();
                // The error view appears only when nothing is shown; if items are already on
                // screen they stay, and only the failed page is recorded.
                if (ListUtils.isEmpty(paperAdapter)) {
                    loadingState.error();
                }
                break;
        }
    }

    @Override
    public void onLineStart(int requestCode) {
        super.onLineStart(requestCode);
        switch (requestCode) {
            case 36:
            case 41:
                // The loading view appears only for an empty list, so loading further pages does
                // not cover items already shown.
                if (ListUtils.isEmpty(paperAdapter)) {
                    loadingState.startLoading();
                }
                break;
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Only view type 1 opens the detail screen; taps on spacers and other types do nothing
        // here.
        if (paperAdapter.getItemViewType(position) == 1) {
            // Keeps only PaperInfo items and drops spacers, so the detail screen receives a list
            // of wallpapers alone.
            ArrayList<PaperInfo> collection = new ArrayList<PaperInfo>(paperAdapter.items.size());
            for (ListItem item : paperAdapter.items) {
                if (item instanceof PaperInfo) {
                    collection.add((PaperInfo) item);
                }
            }
            PaperInfo item = (PaperInfo) paperAdapter.getItemAt(position);
            PaperDetailActivity.start(getActivity(), item, paperType, collection);
        }
    }

    /**
     * Creates and attaches the adapter on the first call; later calls replace or append. If the
     * fragment has no activity when the first page arrives, the data is dropped and paperAdapter
     * stays null.
     */
    private void showPapers(List data, boolean replace) {
        if (paperAdapter == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            paperAdapter = new PaperListAdapter(activity, data, paperType);
            paperAdapter.setAdModule(adModule);
            RecyclerView listView = pullToRefresh.getRefreshableView();
            listView.setAdapter(paperAdapter);
        } else {
            if (replace) {
                paperAdapter.replaceItems(data);
            } else {
                paperAdapter.appendItems(data);
            }
        }
        updateEmptyState();
    }

    /**
     * Switches to the empty view only when the adapter is missing or has no items; it never hides
     * that view again.
     */
    public void updateEmptyState() {
        if (ListUtils.isEmpty(paperAdapter)) {
            loadingState.empty();
        }
    }

}
