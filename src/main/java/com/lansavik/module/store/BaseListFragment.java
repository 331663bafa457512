/*
 * Base fragment for a paged store list, wrapped in a loading-state layout and a pull-to-refresh
 * RecyclerView. Pulling from the top resets paging and asks the subclass for a fresh first page.
 * Pulling from the bottom asks for the next page while pagingHelper reports more, and the reload
 * actions of the empty and error states ask for a fresh load. Subclasses implement requestData,
 * and may add a grid with createGridLayoutManager and override onItemClick and onLoadMore. A
 * network listener kept from onCreate to onDestroy reloads after reconnecting, but only while the
 * screen is empty or in error.
 */
package com.lansavik.module.store;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lansavik.baseui.adapter.RecyclerItemClickListener;
import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.paging.model.PagingInfo;

import z.hol.loadingstate.LoadingStateLayout;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public abstract class BaseListFragment extends BaseWpFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, BaseActivity.NetworkChangeListener, LoadingStateLayout.ReloadingListener {
    protected StoreAdapter adapter;
    protected SimpleViewWithLoadingState loadingState;
    protected PullToRefreshRecyclerView pullToRefresh;
    protected RecyclerItemClickListener touchListener;
    /**
     * Shared paging state; getPageNumber, getPageSize and resetPaging expose or reset it for
     * subclasses building requests.
     */
    protected PagingInfo pagingHelper = new PagingInfo();
    private boolean networkReady = true;
    /**
     * Time the refresh label is measured from; it is set in onCreate and is protected, so
     * subclasses can move it.
     */
    protected long lastUpdateTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_store_list_page;
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        getWpActivity().addNetworkListener(this);
        // Read before any view exists, so the first network notice is compared against the state
        // at creation.
        networkReady = getWpActivity().checkNetwork(false);
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void initData() {
        adapter = new StoreAdapter(getActivity());
        loadingState = (SimpleViewWithLoadingState) findView(R.id.list);
        loadingState.setReloadingListener(this);
        // The loading-state layout wraps the pull-to-refresh view, which in turn wraps the
        // RecyclerView.
        pullToRefresh = (PullToRefreshRecyclerView) loadingState.getDataView();
        // BOTH allows pulls from the top for refresh and from the bottom for paging; onRefresh
        // tells them apart by the current mode.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

        RecyclerView rvList = pullToRefresh.getRefreshableView();
        touchListener = new RecyclerItemClickListener(getActivity()) {
            @Override
            public void onItemClick(View view, int position) {
                BaseListFragment.this.onItemClick(view, position);
            }
        };
        rvList.addOnItemTouchListener(touchListener);
        pullToRefresh.setOnRefreshListener(this);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        rvList.setItemAnimator(animator);
        // With change animations off, an item updated in place is redrawn without a cross-fade;
        // adds, removes and moves take 500 ms each.
        animator.setSupportsChangeAnimations(false);
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        animator.setMoveDuration(500);
    }

    protected GridLayoutManager createGridLayoutManager(int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(getWpActivity(), spanCount);
        RecyclerView rvList = pullToRefresh.getRefreshableView();
        // Integer division, so a 16 px padding gives 5 px spacing. Each call adds one more
        // decoration to the list.
        int spacing = (getResources().getDimensionPixelSize(R.dimen.container_padding) / 3);
        rvList.addItemDecoration(new SpacesItemDecorationPro(spacing, spanCount));
        rvList.setLayoutManager(layoutManager);
        return layoutManager;
    }

    protected void onItemClick(View view, int position) {

    }

    /** Sets whether the network is taken as up, as onNetworkChanged compares against it. */
    protected void setNetworkReady(boolean ready) {
        networkReady = ready;
    }

    @Override
    public void onNetworkChanged() {
        BaseWpActivity activity = getWpActivity();
        // A notice can arrive before initData creates loadingState or after the fragment has lost
        // its activity; both cases are ignored.
        if (activity != null && loadingState != null) {
            if (activity.checkNetwork(false) && !networkReady) {
                if (Logger.isEnabled()) {
                    Logger.get().debug("onNetWorkChange");
                }

                LoadingStateLayout.State state = loadingState.getState();
                // Only an empty or error screen is reloaded, so a list already showing data is
                // left alone; the flag still turns true either way.
                if (state == LoadingStateLayout.State.EMPTY || state == LoadingStateLayout.State.ERROR) {
                    requestData(true);
                }
                networkReady = true;
            } else if (!activity.checkNetwork(false)) {
                networkReady = false;
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshView.setFootRefreshing(false);
            resetPaging();
            requestData(true);
            long now = System.currentTimeMillis();
            // The cast applies to the elapsed milliseconds before dividing: 150000 ms gives 2 and
            // a minutes label, while 45000 ms gives 0 and falls to the seconds branch with 45.
            int minutes = (int) (now - lastUpdateTime) / 1000 / 60;
            if (minutes > 0) {
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(getString(R.string.global_minutes_ago, minutes));
            } else {
                int seconds = (int) (now - lastUpdateTime) / 1000;
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(getString(R.string.global_seconds_ago, seconds));
            }

        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // With no more pages, the spinner is closed at once instead of waiting for a request.
            if (pagingHelper.hasMore()) {
                refreshView.setFootRefreshing(true);
                requestData(false);
            } else {
                refreshView.onRefreshComplete();
            }
            // Called after every bottom pull, whether or not a page was requested.
            onLoadMore();
        }
    }

    protected void onLoadMore() {

    }

    protected abstract void requestData(boolean refresh);

    @Override
    public void onErrorReloading() {
        // Both the error and the empty reload paths end here and ask for a refreshed load.
        requestData(true);
    }

    @Override
    public void onEmptyReloading() {
        onErrorReloading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().removeNetworkListener(this);
    }

    public int getPageNumber() {
        return pagingHelper.getPage();
    }

    public int getPageSize() {
        return pagingHelper.getPageSize();
    }

    public void resetPaging() {
        pagingHelper.reset();
    }
}
