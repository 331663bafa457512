/*
 * Shows the icon packages offered by the server, fetched through SubjectApi.getIconPackages, in a
 * two-column grid and opens the detail screen for a tapped package. onRestoreData builds an empty
 * adapter and starts the first request, and each response replaces the whole list.
 */
package com.lansavik.module.iconstore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.module.iconstore.adapter.IconAdapter;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 在线icon
 */
public class OnlineIconFragment extends BaseListFragment {

    private IconAdapter adapter;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onRestoreData(@Nullable Bundle bundle) {
        super.onRestoreData(bundle);
        setMenuEnabled(false);

        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        adapter = new IconAdapter(getContext(), Collections.<IconPackage>emptyList());
        recyclerView.setAdapter(adapter);
        createGridLayoutManager(2);
        resetPaging();
        // The spinner starts here, before the first request, rather than inside the request chain.
        // doOnTerminate stops it and the pull-to-refresh indicator whether the call succeeds or
        // fails.
        loadingState.startLoading();
        requestData(true);
    }

    @Override
    protected void requestData(boolean reset) {

        SubjectApi.getInstance().getIconPackages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingState.stopLoading();
                        pullToRefresh.onRefreshComplete();
                    }
                })
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((ApiResponse<List<IconPackage>>) o);
                    }

                    public void onResponse(ApiResponse<List<IconPackage>> response) {
                        adapter.setItems(response.data);
                    }
                });

    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // The package at the tapped position is handed to the detail screen.
        IconDetailFragment.open(getContext(), adapter.getItem(position));
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        super.onRefresh(refreshView);
    }
}
