/*
 * Shows a search screen's recent-query history, stored per search type in the "search_history"
 * preferences file, together with a child hot-words fragment. initData injects dependencies, reads
 * the required "search_type" argument, builds the history list and wires the hot-words fragment to
 * the same SearchCallback. saveHistoryItem and joinHistory keep each type's history as one
 * comma-separated string, newest first. loadHistory splits that string into an adapter that shows
 * at most four entries, and the footer view clears the stored string and reloads.
 * setSearchListener must be called before initData so the hot-words fragment receives the
 * listener; history clicks read the field at click time.
 */
package com.lansavik.baseui.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.search.SearchCallback;

import java.util.Arrays;

public class SearchReFragment extends BaseWpFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @Bind(name = "api")
    protected ApiClient apiClient;

    protected ListView historyList;
    SearchHistoryAdapter historyAdapter;
    protected SearchCallback searchListener;
    private String searchType;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_recomment;
    }

    @Override
    protected void initData() {
        // Fills the @Bind fields, such as apiClient, before anything below uses them.
        ServiceLocator.inject(this, SearchReFragment.class);

        // The search type selects both the preferences key and the hot-words set, so without it
        // the host is closed instead of showing an unkeyed screen.
        if (getArguments() != null
                && getArguments().containsKey("search_type")) {
            searchType = getArguments().getString("search_type");
        } else {
            Logger.main().error("wrong");
            finishHost();
            return;
        }

        initViews();
        final SearchHotWordsFragment wordsFragment = (SearchHotWordsFragment) getChildFragmentManager()
                .findFragmentById(R.id.hot_words_fragment);
        if (null != wordsFragment) {
            // For "icon" the hot-words fragment is hidden but still reloaded and given the
            // listener.
            if (searchType.equals("icon")) {
                getChildFragmentManager().beginTransaction().hide(wordsFragment).commitAllowingStateLoss();
            }
            wordsFragment.reloadWithKeyword(searchType);
            wordsFragment.setWordClickListener(searchListener);
        }
    }

    protected void initViews() {
        historyList = findView(R.id.list_history);
        historyList.setOnItemClickListener(this);
        // Inflated without a parent so it can be attached later as a ListView footer; it is kept
        // in a field so onClick can recognise it.
        clearHistoryView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_text_clear_history, null);
        clearHistoryView.setOnClickListener(this);
        refreshHistory();
    }

    protected void onApiClientSet(@NonNull ApiClient apiClient) {
    }

    public void setSearchListener(SearchCallback listener) {
        this.searchListener = listener;
    }

    /**
     * Entries are stored newest first under the search type key. Blank or whitespace-only text is
     * ignored.
     */
    public static void saveHistoryItem(Context context, String text, String searchType) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String textSaved = sp.getString(searchType, "");
        if (TextUtils.isEmpty(textSaved)) {
            sp.edit().putString(searchType, text).apply();
        } else {
            String separator = ", ";
            // Example: saved "b, a" and new "a" give "a, b, a", which splits into ["a", " b", "
            // a"]; joinHistory drops the repeated "a" and stores "a, b".
            text = text + separator + textSaved; //new text first in the comma separated string;
            // The split is on the bare comma, so a query that itself contains a comma is stored as
            // several entries.
            String[] parts = text.split(",");
            String his = joinHistory(parts, 10);//store 10 items to the History list file;
            sp.edit().putString(searchType, his).apply();
        }
    }

    /**
     * Builds a string of at most maxHis4Show parts, keeping the first part untrimmed. Later parts
     * are trimmed and dropped when they equal the trimmed first part. The limit counts dropped
     * parts too, so fewer entries can result. Only repeats of the first part are removed. An empty
     * or null array gives "".
     */
    public static String joinHistory(String[] splitTxt, int maxHis4Show) {
        String s = "";
        if (splitTxt == null || splitTxt.length == 0) {
            return s;
        }
        Logger.search().debug(Arrays.toString(splitTxt));
        StringBuilder sb = new StringBuilder(7 * splitTxt.length); //rough capacity: about "xxx, " per item
        sb.append(splitTxt[0]);
        final int min = Math.min(splitTxt.length, maxHis4Show);
        for (int i = 1; i < min; i++) {
            s = splitTxt[i];
            s = s.trim();
            if (!splitTxt[0].trim().equals(s)) {
                sb.append(", ").append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Shows the header and list first, then hides both again if this type has no stored history.
     */
    protected void loadHistory(String searchType) {
        findView(R.id.txt_history).setVisibility(View.VISIBLE);
        findView(R.id.list_history).setVisibility(View.VISIBLE);

        SharedPreferences sp = getActivity().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String history = sp.getString(searchType, "");
        String[] strings = null;
        boolean noHistory = TextUtils.isEmpty(history);
        if (noHistory) {
            hideHistory();
        } else {
            strings = history.split(",");

            // The adapter and footer are created once; later loads only swap the array. The footer
            // is added before setAdapter, which older ListView versions require.
            if (null == historyAdapter) {
                if (shouldShowFooter()) {
                    historyList.addFooterView(clearHistoryView);
                }
                historyAdapter = new SearchHistoryAdapter(strings);

                historyList.setAdapter(historyAdapter);
            } else {
                // When the history becomes empty this branch is skipped, so the adapter keeps its
                // old items while the list is hidden.
                historyAdapter.items = strings;
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Subclasses can return false to omit the clear-history footer.
     */
    protected boolean shouldShowFooter() {
        return true;
    }

    protected void hideHistory() {
        findView(R.id.txt_history).setVisibility(View.GONE);
        findView(R.id.list_history).setVisibility(View.GONE);
    }

    public void refreshHistory() {
        loadHistory(searchType);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Positions outside the array come back as "", so they start no search.
        String item = historyAdapter.getHistoryText(i);
        if (!TextUtils.isEmpty(item) && searchListener != null) {
            searchListener.onSearch(item);
        }
    }

    /**
     * Shows the trimmed history strings, limited to the first four even though up to ten are
     * stored.
     */
    protected class SearchHistoryAdapter extends BaseAdapter {
        @NonNull
        String[] items;

        @Override
        public Object getItem(int i) {
            return getHistoryText(i);
        }

        private SearchHistoryAdapter(String[] strings) {
            this.items = strings;
        }

        @Override
        public int getCount() {
            return Math.min(items.length, 4);
        }

        public String getHistoryText(int i) {
            String s = "";
            // A bounds check turns invalid positions into "" instead of throwing; null entries
            // stay null.
            if (i >= 0 && i < items.length) {
                s = items[i];
                if (s != null) s = s.trim();
            }
            return s;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv;
            // Recycled rows keep their TextView in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history, viewGroup, false);
                tv = (TextView) view.findViewById(R.id.txt_history_item);
                view.setTag(tv);
            } else {
                tv = (TextView) view.getTag();
            }
            tv.setText(getHistoryText(i));
            return view;
        }
    }

    private TextView clearHistoryView;

    @Override
    public void onClick(View view) {
        // Removing the key makes the next loadHistory find no history and hide the section.
        if (clearHistoryView == view) {
            SharedPreferences sp = getActivity().getSharedPreferences("search_history", Context.MODE_PRIVATE);
            sp.edit().remove(searchType).apply();
            refreshHistory();
        }
    }
}
