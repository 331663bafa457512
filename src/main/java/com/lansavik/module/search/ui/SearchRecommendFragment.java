/*
 * Shows the saved "search.super" history list and, on supported devices that are online, a flow
 * layout of hot words fetched from the hot-word API. History rows are handled by the base
 * SearchReFragment. A click with a null parent is taken as a hot-word tap: the word goes to
 * searchListener, is saved to history and opens as a search URL built by urlResolver.
 * setUrlResolver must therefore be called before a hot word can be tapped.
 */
package com.lansavik.module.search.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansavik.baseui.app.SearchHotWordsFragment;
import com.lansavik.baseui.app.SearchReFragment;
import com.lansavik.baseui.app.WebActivity;
import zhou.floatlayout.FlowFrameLayout;
import com.lansavik.common.log.Logger;
import com.lansavik.general.AppUtils;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.core.DefaultSearchHelper;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.page.model.TaskListResult;

import java.util.Collections;

public class SearchRecommendFragment extends SearchReFragment {
	private FlowFrameLayout hotWordsLayout;
    private View clearButton;

    private SearchHotWordsFragment.SearchHotWordsAdapter hotWordsAdapter;

    private DefaultSearchHelper urlResolver;

    @Override
	protected int getLayoutId() {
		return R.layout.layout_main_search_recommend;
	}

	@Override
	protected void initViews() {
        hotWordsLayout = (FlowFrameLayout) findView(R.id.layout_hot_words);
        historyList = (ListView) findView(R.id.list_history);
        clearButton = findView(R.id.btn_history_clear);
        clearButton.setOnClickListener(this);
        historyList.setOnItemClickListener(this);
        // Unsupported devices hide the hot words and never request them, so hotWordsAdapter stays
        // null.
        if (!AppUtils.isSupported(getContext())) {
            hotWordsLayout.setVisibility(View.GONE);
        } else {
            hotWordsLayout.setOnItemClickListener(this);
            hotWordsAdapter = new SearchHotWordsFragment.SearchHotWordsAdapter(getActivity(), Collections.<String>emptyList());
            hotWordsLayout.setAdapter(hotWordsAdapter);

            // When online, hot words are requested at once and the heading and layout shown;
            // otherwise both stay hidden.
            if (checkNetwork(R.string.global_net_error)) {
                onApiClientSet(apiClient);
                findViewById(R.id.txt_hot_search).setVisibility(View.VISIBLE);
                hotWordsLayout.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.txt_hot_search).setVisibility(View.GONE);
                hotWordsLayout.setVisibility(View.GONE);
            }
            hotWordsLayout.setOnItemClickListener(this);
        }
	}

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        if (Logger.isDebug()) {
            Logger.debugLogger().trace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start so entries saved elsewhere, such as by SearchActivity's Enter
        // handler, appear.
        refreshHistory();
    }

    @Override
	protected boolean shouldShowFooter() {
		return false;
	}

    @Override
    public void onLineResult(int requestType, int responseCode, HttpResponse2 httpResponse) {
        // Only a successful response with data replaces the words; the same list becomes both
        // originalWords and the displayed words.
        if (ApiResponseUtils.isSuccess(httpResponse)) {
            if (httpResponse.getData() != null) {
                TaskListResult result = (TaskListResult) httpResponse.getData();
                hotWordsAdapter.originalWords = result.words;
                hotWordsAdapter.setWords(result.words);
            }
        }
    }

    @Override
    protected void onApiClientSet(@NonNull ApiClient apiClient) {
        // The reply arrives in onLineResult.
        apiClient.getHotWordApi().requestHotWords(0, 60, getLineTask());
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from the history ListView carry a parent and go to the base class; the hot-word
        // branch also needs searchListener to be set.
        if (parent != null) {
            super.onItemClick(parent, view, position, id);
        } else if (searchListener != null) {
            String text = hotWordsAdapter.getWordAt(position);
            searchListener.onSearch(text);
            SearchReFragment.saveHistoryItem(getWpActivity(), text, "search.super");
            String url = urlResolver.buildSearchUrl(text);
            WebActivity.openInExternalBrowser(getWpActivity(), url);
        }
    }

	@Override
	public void onClick(View v) {
        // Removes the "search.super" entry from the private "search_history" preferences file,
        // then refreshes and hides the list. That store is separate from the pipe-joined history
        // SearchActivity keeps in default preferences.
        if (v == clearButton) {
            getActivity().getSharedPreferences("search_history", Context.MODE_PRIVATE).edit()
                    .remove("search.super").apply();
            refreshHistory();
            hideHistory();
        }
	}

    public void setUrlResolver(DefaultSearchHelper urlResolver) {
        this.urlResolver = urlResolver;
    }
}
