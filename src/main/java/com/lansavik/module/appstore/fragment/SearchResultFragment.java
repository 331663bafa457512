/*
 * Search results list built on AbsAppListFragment under task code 58. onSearch takes a new
 * keyword, resets paging, clears the list, checks the network, hides the keyboard and fetches the
 * first page of 18 "hot" results. requestData fetches further pages only while a keyword is set,
 * and the empty state shows a message meant for searches.
 */
package com.lansavik.module.appstore.fragment;

import android.text.TextUtils;

import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.search.SearchCallback;

/**
 * 搜索结果列表
 *
 */
public class SearchResultFragment extends AbsAppListFragment implements SearchCallback {

    protected String keyword;

    @Override
    public String getStatKey() {
        return "search";
    }

    @Override
    protected void initData() {
        // 58 is the code that AbsAppListFragment compares with in onLineResult and onLineError.
        requestCode = 58;
        super.initData();
        loadingState.setEmptyText(getString(R.string.global_search_result_null));
    }

    @Override
    protected void requestData(boolean refresh) {
        // Without a keyword nothing is fetched, so the first-load request in onRestoreData does
        // nothing before the first search.
        if (apiService != null && !TextUtils.isEmpty(keyword)) {
            apiService.getService().fetchSearch(keyword, "hot", getPageNumber(), 18, getLineTask());
        }
    }

    @Override
    public void onSearch(String keyword) {
        // A new keyword restarts from the first page with an empty list. Repeating the same
        // keyword, or searching while detached, does nothing.
        if ((this.keyword == null || !this.keyword.equals(keyword))
                && getActivity() != null) {
            this.keyword = keyword;
            pagingHelper.reset();
            if (listAdapter != null) {
                listAdapter.clear();
            }
            // checkNetwork receives the network error text; the keyboard is hidden and loading
            // starts only if this check passes.
            if (checkNetwork(getString(R.string.global_net_error))) {
                hideSoftInput(getActivity().getWindow().peekDecorView());
                loadingState.startLoading();
                if (apiService != null) {
                    Logger.getLogger().log("strKeyword=" + keyword);
                    apiService.getService().fetchSearch(this.keyword, "hot", getPageNumber(), 18, getLineTask());
                }
            }
        }
    }
}
