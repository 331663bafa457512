/*
 * Searches themes by keyword and shows the matches in a three-column grid, one page at a time.
 * onSearch stores a new keyword, resets paging and asks for the first page, and requestData asks
 * for later pages; both request 18 "hot" results for the current page number. onLineResult
 * replaces items on the first page and appends later ones. updateViewState switches between the
 * result list and a hot-words fragment in R.id.other_content, which also holds the result count
 * text. The hot-words fragment gets this fragment as its word click listener.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.SearchHotWordsFragment;
import com.lansavik.baseui.view.wp8.WpColorTextView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.module.themes.adapter.ThemeSearchAdapter;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.search.SearchCallback;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.util.List;

public class ThemeSearchResultFragment extends BaseListFragment implements SearchCallback {
    @Bind(value = "api")
    public ApiClient apiManager;
    private ThemeSearchAdapter resultAdapter;

    private String keyword;
    private TextView resultCountView;

    @Override
    protected void initData() {
        super.initData();
        // Injection runs here so apiManager is set before any search request.
        ServiceLocator.inject(this);
        loadingState.setEmptyText(getString(R.string.global_search_result_null));
        createGridLayoutManager(3);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (resultAdapter != null) {
            ThemeEntry entry = resultAdapter.getItem(position);
            if (entry != null) {
                View view = getActivity().getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                ThemeDetailPageActivity.start(getActivity(), entry);
            }
        }
    }

    /**
     * The first call creates and attaches the adapter; after that, replace true replaces the
     * items and false appends them.
     */
    private void showResults(List<ThemeEntry> results, boolean replace) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (resultAdapter == null) {
                resultAdapter = new ThemeSearchAdapter(activity, results);
                pullToRefresh.getRefreshableView()
                        .setAdapter(resultAdapter);
            } else if (!replace) {
                resultAdapter.addItems(results);
            } else {
                resultAdapter.setItems(results);
            }
            updateViewState();
        }
    }

    /**
     * With no results, the count reads 0, the list container is hidden and the hot-words fragment
     * is shown; it is created and added under the tag "hotWords" the first time it is needed. With
     * results, the list shows and the hot words are hidden. commitAllowingStateLoss lets these
     * transactions run after state has been saved without throwing.
     */
    public void updateViewState() {
        if (ListUtils.isEmpty(resultAdapter)) {
            showResultCount(0);
            loadingState.setVisibility(View.GONE);

            Fragment hotWords = getChildFragmentManager().findFragmentByTag("hotWords");
            if (hotWords != null) {
                getChildFragmentManager().beginTransaction().show(hotWords).commitAllowingStateLoss();
            } else {
                SearchHotWordsFragment frg = new SearchHotWordsFragment();
                frg.setKeyword("theme");
                frg.setWordClickListener(this);
                getChildFragmentManager().beginTransaction().add(R.id.other_content, frg, "hotWords").commitAllowingStateLoss();
            }
        } else {
            loadingState.setVisibility(View.VISIBLE);

            Fragment hotWords = getChildFragmentManager().findFragmentByTag("hotWords");
            if (hotWords != null) {
                getChildFragmentManager().beginTransaction().hide(hotWords).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The count view is created once, added to other_content and reused for later counts.
     */
    public void showResultCount(int count) {
        if (getActivity() != null) {
            ViewGroup container = (ViewGroup) findViewById(R.id.other_content);
            if (resultCountView == null) {
                resultCountView = new WpColorTextView(getContext());
                container.addView(resultCountView);
            }

            resultCountView.setText(getString(R.string.global_result_count, count));
        }
    }


    @Override
    protected void requestData(boolean isNew) {
        Logger.verbose().log("loadDataList");
        // Nothing is requested until onSearch has set a keyword; it uses the same page size of 18
        // and "hot" sort as onSearch.
        if (apiManager != null && !TextUtils.isEmpty(keyword)) {
            apiManager.getThemeApi().search(keyword, "hot", getPageNumber(), 18, getLineTask());
        }
    }

    @Override
    public void onLineResult(int requestCode, int statusCode, HttpResponse2 response) {
        switch (requestCode) {
            // A page of search results. The total count is shown first. An empty page on page one
            // clears results left from a previous keyword, and any empty page marks no more data.
            // Otherwise page one replaces items and later pages append: a first page of 18 sets
            // them, the next adds 18 more. Each loaded page is followed by onPageLoaded to advance
            // paging.
            case 4:
                loadingState.stopLoading();
                pullToRefresh.onRefreshComplete();
                if (ApiResponseUtils.isSuccess(response)) {
                    TaskListResult result = (TaskListResult) response.getData();
                    if (result != null) {
                        showResultCount(result.totalCount);
                        if (result.isEmpty()) {
                            if (pagingHelper.isFirstPage() && !ListUtils.isEmpty(resultAdapter)) {
                                if (resultAdapter != null) {
                                    resultAdapter.clear();
                                }
                            }
                            updateViewState();
                            pagingHelper.onNoMoreData();
                        } else {
                            boolean refresh = pagingHelper.isFirstPage();
                            showResults(result.items, refresh);
                            pagingHelper.onPageLoaded();
                        }
                    }
                }
        }
    }

    @Override
    public void onLineError(int requestCode, int statusCode, HttpResponse2 response, Throwable throwable) {
        switch (requestCode) {
            case 4:
                if (pullToRefresh.isRefreshing()) {
                    pullToRefresh.onRefreshComplete();
                }
                // Clearing keyword when nothing is shown lets onSearch accept the same text again,
                // since it ignores an unchanged keyword.
                if (ListUtils.isEmpty(resultAdapter)) {
                    loadingState.error();
                    keyword = null;
                }
                break;
        }
    }

    @Override
    public void onSearch(String searchText) {
        // An unchanged keyword, or a search while detached, is ignored; a new one resets paging
        // and clears old results before page one is requested.
        if ((this.keyword == null || !this.keyword.equals(searchText)) && getActivity() != null) {
            keyword = searchText;

            pagingHelper.reset();
            if (resultAdapter != null) {
                resultAdapter.clear();
            }

            // The request is made only when checkNetwork returns true, though by then the new
            // keyword and cleared results are already in place.
            if (checkNetwork(getString(R.string.global_net_error))) {
                hideSoftInput(getActivity().getWindow().peekDecorView());
                loadingState.startLoading();
                if (apiManager != null) {
                    Logger.verbose().log("strKeyword=" + searchText);
                    // Issues the same request as requestData, at the page number after the reset.
                    apiManager.getThemeApi().search(keyword, "hot", getPageNumber(), 18, getLineTask());
                }
            }
        }
    }
}
