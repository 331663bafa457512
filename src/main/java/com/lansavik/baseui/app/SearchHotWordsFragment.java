/*
 * Shows hot search words for a keyword as coloured tiles, pages through them with a refresh
 * button, and passes a tapped word to a SearchCallback. The keyword comes through setKeyword,
 * which only stores it for initData to load, or through reloadWithKeyword, which loads at once.
 * loadHotWords picks the request from the keyword and records its id in requestType. onLineResult
 * accepts only the reply with that id and replaces both the adapter's shown and full word lists.
 */
package com.lansavik.baseui.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import zhou.floatlayout.FlowFrameLayout;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.search.SearchCallback;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SearchHotWordsFragment extends BaseWpFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    private String keyword;
    private FlowFrameLayout wordsList;

    /**
     * Set by setKeyword so that a keyword given before the views exist is loaded in initData. It
     * is never reset.
     */
    private boolean keywordPending = false;

    @Bind(name = "api")
    protected ApiClient api;

    @Bind(name = "AdModule")
    protected AdModule adModule;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_hot_words;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this, SearchHotWordsFragment.class);
        initViews();
        // Loading here needs a pending keyword, a non-empty keyword and a passing network check.
        if (keywordPending && !TextUtils.isEmpty(keyword) && checkNetwork(R.string.global_net_error)) {
            loadHotWords(api);
        }
        // Turning hot words off hides both the parent of the hot-search header and the word list;
        // the request above may already have been sent.
        if (!getConfig().isHotWordsEnabled()) {
            ((View) findView(R.id.txt_hot_search).getParent())
                    .setVisibility(View.GONE);
            wordsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterActivityCreated(@Nullable Bundle savedInstanceState) {
        super.afterActivityCreated(savedInstanceState);
        // Skipped entirely when no AdModule was bound.
        if (adModule != null) {
            adModule.showAd(getContext(), 5,
                    (ViewGroup) findView(R.id.ad_container));
        }
    }

    public void setKeyword(final String keyword) {
        this.keyword = keyword;
        keywordPending = true;
    }

    public void reloadWithKeyword(final String keyword) {
        this.keyword = keyword;
        // Loads at once, so initData must already have run to create the adapter and bind api.
        if (checkNetwork(R.string.global_net_error)) {
            loadHotWords(api);
        }
    }

    protected void initViews() {

        wordsList = (FlowFrameLayout) findView(R.id.list_words);
        // Empty until a reply arrives; a refresh on an empty list with no tiles resets to
        // originalWords, which is the same empty list.
        adapter = new SearchHotWordsAdapter(getActivity(), Collections.<String>emptyList());
        wordsList.setAdapter(adapter);
        wordsList.setOnItemClickListener(this);

        refreshButton = findView(R.id.txt_hot_refresh);
        refreshButton.setOnClickListener(this);
        //set refresh button tint.
        ViewCompat.setBackgroundTintList(refreshButton, ColorUtils.getTintList());
    }

    protected void loadHotWords(@NonNull ApiClient api) {
        // "app" and "search_hotapp" request hot apps with a first argument of 1 and "search.super"
        // with 0, both under id 59; any other keyword, null included, goes to the hot-words search
        // under id 50.
        if ("app".equals(keyword) || "search_hotapp".equals(keyword)) {
            requestType = 59;
            api.appService().requestHotApps(1, 60, getLineTask());
        } else if ("search.super".equals(keyword)) {
            requestType = 59;
            api.appService().requestHotApps(0, 60, getLineTask());
        } else {
            requestType = 50;
            api.searchService().requestHotWords(keyword, 1, getLineTask());
        }
    }

    /**
     * Id of the latest request; replies with any other id are ignored, so a late reply of a
     * different type is dropped.
     */
    protected int requestType;

    protected View refreshButton;
    /**
     * Package-private; onClick reads its words and originalWords fields directly.
     */
    SearchHotWordsAdapter adapter;

    /**
     * While null, word clicks do nothing.
     */
    protected SearchCallback wordClickListener;

    public void setWordClickListener(SearchCallback wordClickListener) {
        this.wordClickListener = wordClickListener;
    }

    public static class SearchHotWordsAdapter extends BaseAdapter {

        final Random random = new Random();
        /**
         * The page currently shown; after a refresh it can be a subList view of the previous page.
         */
        List<String> words;
        /**
         * The original words.
         */
        public List<String> originalWords;
        Context context;
        /**
         * padding and spacing.
         */
        int paddingPx, spacingPx;
        private ColorStateList textColors;

        public SearchHotWordsAdapter(Context context, @NonNull List<String> words) {
            this.context = context;
            this.words = words;
            this.originalWords = words;
            paddingPx = LocalDisplay.dp2px(25f);
            spacingPx = LocalDisplay.dp2px(8f);

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{},
            };
            int[] colors = new int[]{
                    ColorUtils.withAlpha(128, 0xffffffff),
                    0xffffffff,
            };
            textColors = new ColorStateList(states, colors);
        }

        public void setWords(List<String> words) {
            this.words = words;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int position) {
            return getWordAt(position);
        }

        public String getWordAt(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fixed backgrounds for the first seven positions; later positions get random colours.
         */
        public int[] colors = {
                -16068404, -14381588, -4960569, -214503, -1355460, -4043916, -7352519
        };

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(context);
            tv.setText(getWordAt(position));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            tv.setTextColor(textColors);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            // Each side gets a third of paddingPx with integer division.
            tv.setPadding(paddingPx / 3, paddingPx / 3, paddingPx / 3, paddingPx / 3);
            tv.setBackgroundDrawable(ColorUtils.createBackground(pickColor(position)));
            return tv;
        }

        public int pickColor(int position) {
            if (position < colors.length) {
                return colors[position];
            }
            // Each random channel comes from nextInt(0xff), so 0 to 254, with the alpha forced
            // opaque.
            return 0xff000000 | random.nextInt(0xff) << 16 | random.nextInt(0xff) << 8 | random.nextInt(0xff);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getWordAt reads the current page, so the position is relative to the words still shown
        // after refreshes.
        String word = adapter.getWordAt(position);
        if (!TextUtils.isEmpty(word) && wordClickListener != null) {
            wordClickListener.onSearch(word);
        }
    }

    @Override
    public void onClick(View v) {
        if (refreshButton == v) {
            // Refresh drops the first wordsList.getChildCount() words. For example, 20 words with a size
            // of 8 leave words 8..19. When the remaining count equals that size, it starts over
            // from originalWords.
            List<String> last = adapter.words;
            List<String> subList = last.size() == wordsList.getChildCount() ? adapter.originalWords
                    : last.subList(wordsList.getChildCount(), last.size());
            // The sublist is a view over the previous list, so each refresh stacks another view on
            // originalWords until the reset.
            adapter.setWords(subList);
        }
    }

    @Override
    public void onLineResult(int id, int kind, HttpResponse2 result) {
        super.onLineResult(id, kind, result);
        if (id == requestType) {
            if (ApiResponseUtils.isSuccess(result)) {
                // The same TaskListResult cast is used for both the hot-app and the hot-word
                // replies.
                if (result.getData() != null) {
                    TaskListResult listResult = (TaskListResult) result.getData();
                    // Both fields end up pointing at the same new list, so the next refresh reset
                    // goes back to this reply.
                    adapter.originalWords = listResult.hotWords;
                    adapter.setWords(listResult.hotWords);
                }
            }
        }
    }

}
