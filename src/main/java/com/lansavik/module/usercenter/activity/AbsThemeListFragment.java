/*
 * Abstract base for a paged, pull-to-refresh grid of theme entries for the signed-in user.
 * Subclasses start each request in loadData and set categoryType; responses come back through
 * onLineResult and onLineError, which fill ThemeAdapter and move PageInfo to the next page.
 * reloadData resets paging and clears the adapter before a fresh first page. onRestoreData reads
 * the stored user from the local database and finishes the host when there is none. Bus and
 * network-listener registration made in onCreate is undone in onDestroy.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.common.log.Logger;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.usercenter.R;
import com.lansavik.module.usercenter.adapter.ThemeAdapter;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.list.model.PageInfo;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

import java.util.List;

import z.hol.loadingstate.LoadingStateLayout;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public abstract class AbsThemeListFragment extends BaseWpFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<GridView>,
        BaseActivity.NetworkChangeListener, LoadingStateLayout.ReloadingListener {

    /**
     * Filled by ServiceLocator.inject in onCreate and null before that call.
     */
    @Bind(name = "api")
    protected ApiClient apiService;

    protected UserInfo2 userInfo;

    @Bind(name = "themes")
    protected ThemeService themeService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because item clicks and subclass loads use apiService and
        // themeService.
        ServiceLocator.inject(this, AbsThemeListFragment.class);
        setMenuEnabled(true);
        BusProvider.register(this);
        getWpActivity().addNetworkListener(this);
        // Records whether the network was up at creation; onNetworkChanged uses this flag to
        // decide when an automatic reload runs.
        firstLoad = getWpActivity().checkNetwork(false);
        // Starts the clock for the first "last updated" label, so the first pull measures from
        // fragment creation.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        getWpActivity().removeNetworkListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_favourite;
    }

    @Override
    protected void initData() {
        // The grid is the data view inside the loading layout; the fragment itself handles clicks,
        // pulls and reaching the last item.
        loadingLayout = (SimpleViewWithLoadingState) findView(R.id.list);
        gridView = (PullToRefreshGridView) loadingLayout.getDataView();
        gridView.setOnItemClickListener(this);
        gridView.setOnRefreshListener(this);
        gridView.setOnLastItemVisibleListener(this);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedState) {
        super.onRestoreData(savedState);

        // The user id comes from the "USER_ID" preference, with an empty default, and the record
        // from the "users.db" LiteOrm database.
        String userId = (String) PreferenceUtils.get(getWpActivity(), "USER_ID", "");
        if (userId != null && userId.length() > 0) {
            DataBase db = LiteOrm.newSingleInstance(getWpActivity(), "users.db");
            if (db != null) {
                userInfo = db.queryById(userId, UserInfo2.class);
            }
        }

        if (userInfo == null) {
            // Without a stored user the host screen closes and no load starts.
            finishHost();
            return;
        }

        // Loads only when nothing is shown yet, so restoring a fragment whose adapter still holds
        // items keeps them and sends no request.
        if (themeAdapter == null || themeAdapter.isEmpty()) {
            loadingLayout.startLoading();
            reloadData();
            loadData(true);
        }
    }

    private PullToRefreshGridView gridView;
    protected SimpleViewWithLoadingState loadingLayout;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Category types 0 and 2 ignore taps; the default of -1 lets them open the theme.
        if (categoryType == 0 || categoryType == 2) {
            return;
        }

        if (themeAdapter != null) {
            ThemeEntry theme = themeAdapter.getItem(position);
            if (theme != null && themeService != null) {
                themeService.openTheme(getWpActivity(), theme);
            }
        }
    }

    protected long lastRefreshTime = 0;

    @Override
    public void onLastItemVisible() {
        // Loads the next page when the user scrolls to the end, unless a refresh is running or
        // PageInfo reports no more pages.
        if (!gridView.isRefreshing() && pageState.hasMore()) {
            gridView.setFootRefreshing(true);
            loadData(true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull from the top restarts at the first page and sets a label from the time since the
        // last refresh: 150000 ms gives mins 2, while 45000 ms gives mins 0 and so secs 45.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshView.setFootRefreshing(false);
            reloadData();
            loadData(true);
            long time = System.currentTimeMillis();
            int mins = (int) (time - lastRefreshTime) / 1000 / 60;
            if (mins > 0) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.global_minutes_ago, mins));
            } else {
                int secs = (int) (time - lastRefreshTime) / 1000;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.global_seconds_ago, secs));
            }
            // Updated after the label is built, so the next label measures from this refresh.
            lastRefreshTime = time;
        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // Pull from the bottom loads the next page with loadData(false) when more pages exist,
            // otherwise it ends the refresh; onLastItemVisible then runs as well with its own
            // checks.
            if (pageState.hasMore()) {
                refreshView.setFootRefreshing(true);
                loadData(false);
            } else {
                refreshView.onRefreshComplete();
            }
            onLastItemVisible();
        }
    }

    private PageInfo pageState = new PageInfo();

    /**
     * Resets paging and empties the grid; callers then call loadData(true) for a fresh first page.
     */
    public void reloadData() {
        pageState.reset();
        if (themeAdapter != null) {
            themeAdapter.clear();
        }
    }

    @Override
    public void onErrorReloading() {
        loadData(true);
    }

    @Override
    public void onEmptyReloading() {
        onErrorReloading();
    }

    private boolean firstLoad = true;

    @Override
    public void onNetworkChanged() {
        BaseWpActivity host = getWpActivity();
        if (host != null && loadingLayout != null) {
            // A reload runs only when the network is up and firstLoad is false, and only if the
            // list is in the empty or error state. A call while offline clears firstLoad.
            if (host.checkNetwork(false) && !firstLoad) {
                if (Logger.isEnabled()) {
                    Logger.get().debug("onNetWorkChange");
                }
                LoadingStateLayout.State state = loadingLayout.getState();
                if (state == LoadingStateLayout.State.EMPTY || state == LoadingStateLayout.State.ERROR) {
                    loadingLayout.startLoading();
                    reloadData();
                    loadData(true);
                }
                // After an online check, firstLoad is set so that another online event with no
                // offline event in between does nothing. Created offline, firstLoad is false, and
                // the first online event reloads an empty or errored list.
                firstLoad = true;
            } else if (!host.checkNetwork(false)) {
                firstLoad = false;
            }
        }
    }

    /**
     * Subclasses start the request here; the list only changes when the response reaches
     * onLineResult or onLineError.
     */
    protected abstract void loadData(boolean hasTotalCount);

    protected int categoryType = -1;

    public void showEmptyIfNeeded() {
        if (themeAdapter == null || themeAdapter.isEmpty()) {
            loadingLayout.empty();
        }
    }

    public int getPageCount() {
        return pageState.getPageCount();
    }

    private ThemeAdapter themeAdapter;

    /**
     * The first non-empty result creates the adapter with the current categoryType, whatever
     * append is; later results replace the data or, while loading more, add to it.
     */
    private void updateAdapter(List<ThemeEntry> list, boolean append) {
        if (themeAdapter == null) {
            themeAdapter = new ThemeAdapter(getActivity(), list);
            themeAdapter.setType(categoryType);
            gridView.setAdapter(themeAdapter);
        } else {
            if (!append) {
                themeAdapter.setData(list);
            } else {
                themeAdapter.addData(list);
            }
        }
        showEmptyIfNeeded();
    }

    @Override
    public void onLineStart(int what) {
        super.onLineStart(what);
        // For request code 3 the spinner shows only when no items are on screen yet.
        if (what == 3) {
            if (themeAdapter == null || themeAdapter.isEmpty()) {
                loadingLayout.startLoading();
            }
        }
    }

    @Override
    public void onLineResult(int what, int retCode, HttpResponse2 response) {
        super.onLineResult(what, retCode, response);

        // Loading and refresh indicators stop before the success check, so a failed response
        // leaves the list unchanged with no spinner.
        loadingLayout.stopLoading();
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }

        if (ApiResponseUtils.isSuccess(response)) {
            TaskListResult result = (TaskListResult) response.getData();
            if (!result.isEmpty()) {
                // The load-more flag is read before nextPage moves the paging state forward.
                boolean isLoadMore = pageState.isLoadingMore();
                updateAdapter(result.list, isLoadMore);
                pageState.nextPage();
            } else {
                // An empty page shows the empty state only when no items are displayed and stops
                // further paging, so scrolling to the end sends no more requests.
                showEmptyIfNeeded();
                pageState.setNoMore();
            }
        }
    }

    @Override
    public void onLineError(int what, int retCode, HttpResponse2 response, Throwable error) {
        super.onLineError(what, retCode, response, error);
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        // The error state replaces the grid only when it is empty; items already shown stay on
        // screen.
        if (themeAdapter == null || themeAdapter.isEmpty()) {
            loadingLayout.error();
        }
    }

}
