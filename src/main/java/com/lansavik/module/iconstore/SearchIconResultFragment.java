/*
 * Each onSearch stores the keyword, cancels any request still running and asks
 * SubjectApi.searchIcons for the first page; requestData(false) fetches later pages, which are
 * appended. The adapter reports back to the host activity, which must implement
 * IconSelectListener.
 */
package com.lansavik.module.iconstore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.iconstore.adapter.IconPackageAdapter;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.launcher.model.LauncherIcon;
import com.lansavik.modules.search.SearchCallback;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Receives keywords through SearchCallback.onSearch and pages the matching icons into a 4-column
 * grid.
 */
public class SearchIconResultFragment extends BaseListFragment implements SearchCallback {

    IconPackageAdapter adapter;
    private String keyword;
    private Subscription subscription;

    @Override
    protected void initData() {
        super.initData();
        RecyclerView recyclerView = pullToRefresh.getRefreshableView();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Each cell is a quarter of the width left after 16dp margins on both sides and three 8dp
        // gaps between the four columns. With dp2px(16) at 48 and dp8() at 24 on a 1080-pixel
        // screen, (1080 - 96 - 72) / 4 = 228 pixels.
        int iconSize = (LocalDisplay.getScreenWidth() - LocalDisplay.dp2px(16) * 2
                - LocalDisplay.dp8() * 3) / 4;
        adapter = new IconPackageAdapter(getContext(), Collections.<LauncherIcon>emptyList(),
                iconSize);
        // This cast fails unless the host activity implements IconSelectListener.
        adapter.setSearchCallback((IconSelectListener) getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecorationPro(LocalDisplay.dp8(), 4));

        recyclerView.setPadding(LocalDisplay.dp8(), 0, LocalDisplay.dp8(), LocalDisplay.dp2px(48));
    }

    @Override
    protected void requestData(final boolean refresh) {
        // A refresh resets pagingHelper before getPageNumber() is read for the request.
        if (refresh) {
            pagingHelper.reset();
        }

        // The subscription is kept so that onSearch can cancel it when a new keyword arrives
        // before the response.
        subscription = SubjectApi.getInstance().searchIcons(keyword, getPageNumber())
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
                        onResponse((ApiResponse) o);
                    }

                    public void onResponse(ApiResponse<List<LauncherIcon>> response) {
                        showResults(response.data, refresh);
                    }
                });
    }

    private void showResults(final List<LauncherIcon> icons, boolean reset) {
        // A first page replaces the list and shows the empty state when nothing matched. A later
        // page is appended, and an empty later page marks paging as finished.
        if (reset) {
            if (icons.isEmpty()) {
                loadingState.empty();
            }
            adapter.setItems(icons);
        } else {
            if (icons.isEmpty()) {
                pagingHelper.setNoMore();
            } else {
                pagingHelper.setLoadComplete();
            }
            adapter.addItems(icons);
        }
    }

    @Override
    public void onSearch(String keyword) {
        // The full-screen spinner appears only when searching into an empty grid; otherwise the
        // old results stay visible until new ones replace them.
        if (adapter.isEmpty()) {
            loadingState.startLoading();
        }
        this.keyword = keyword;
        // Cancelling first keeps a slow response for the previous keyword from landing after the
        // new search.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        requestData(true);
    }
}
