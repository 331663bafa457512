/*
 * Lists local results for a key in a RecyclerView. App and contact results come from
 * resultProvider, each gated by its config switch, and on SearchActivity they are followed by that
 * activity's web suggestions. A key passed in the arguments is searched once on start and then
 * cleared, while later keys arrive through onSearch. setResultProvider must be called before any
 * search runs.
 */
package com.lansavik.module.search.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.adapter.SearchResultAdapter;
import com.lansavik.module.search.bean.SearchItem;
import com.lansavik.module.search.core.SearchResultProvider;
import com.lansavik.modules.config.ConfigModule;
import com.lansavik.modules.search.SearchCallback;

import java.util.Collections;
import java.util.List;

public class SearchResultFragment extends BaseWpFragment implements SearchCallback {
    @Bind(name = "configure")
    private ConfigModule configModule;

    private RecyclerView resultRecyclerView;

    private SearchResultAdapter resultAdapter;

    private SearchResultProvider resultProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void initData() {

        // Fills configModule; onSearch treats a null module as both search kinds disabled.
        ServiceLocator.inject(this);

        resultRecyclerView = (RecyclerView) findView(R.id.recyclerView);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getWpActivity()));
        resultRecyclerView.setHasFixedSize(false);
        

        // Starts empty until the first onSearch.
        resultAdapter = new SearchResultAdapter(getWpActivity(), Collections.<SearchItem>emptyList());
        resultRecyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the arguments after use keeps a later restart from repeating the initial
        // search.
        String key = getArguments().getString("com.lansavik.module.search.search_key");
        if (!TextUtils.isEmpty(key)) {
            onSearch(key);
            getArguments().clear();
        }

    }

    public void setResultProvider(SearchResultProvider resultProvider) {
        this.resultProvider = resultProvider;
    }

    @Override
    public void onSearch(String key) {
        if (Logger.isDebug()) {
            Logger.debugLogger().log("key = " + key);
        }
        // Keys arriving while the fragment is not added are ignored.
        if (!isAdded()) {
            return;
        }
        // Tell getResults which kinds were actually searched this time.
        boolean searchApps = false;
        boolean searchContacts = false;

        if (configModule != null && configModule.isAppSearchEnabled()) {
                resultProvider.search("search_type_app", key);

            searchApps = true;
        }

        if (configModule != null && configModule.isContactSearchEnabled()) {
            resultProvider.search("search_type_contact", key);
            searchContacts = true;
        }

        // addAll modifies the returned list, so getResults must return a mutable one.
        List<SearchItem> data = resultProvider.getResults(searchApps, searchContacts);
        // On the search screen the web suggestions for the key follow the apps and contacts.
        if (getActivity() instanceof SearchActivity) {
            data.addAll(((SearchActivity) getActivity()).getSuggestions(key));
        }
        // An empty combined result clears the list instead of leaving the previous key's rows.
        if (data.size() > 0) {
            resultAdapter.setData(data);
        }else {
            resultAdapter.clearData();
        }

    }
}
