/*
 * Shows hot web search words as coloured tiles next to two ad containers, and opens an item's URL
 * when its tile is tapped. initData injects services, binds the views, starts the hot-words
 * request when an ApiClient was bound and hides the list when hot words are turned off in config.
 * The reply to request 45 is searched for the group with id 7, whose items are stored in hotWords
 * under hotWordsLock, and updateHotWords copies their names into the adapter. A click maps the
 * tile position straight back into hotWords, so the adapter order must match the stored item
 * order.
 */
package com.lansavik.baseui.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import zhou.floatlayout.FlowFrameLayout;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.search.model.HotWordGroup;
import com.lansavik.modules.search.model.HotWordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SearchHotWebFragment extends BaseWpFragment implements
        AdapterView.OnItemClickListener {
    private FlowFrameLayout wordsList;
    private WpTextView titleView;
    private FrameLayout adContainer1;
    private FrameLayout adContainer2;

    private SearchHotWebAdapter adapter;

    @Bind(name = "api")
    protected ApiClient api;

    @Bind(name = "AdModule")
    protected AdModule adModule;

    @Bind(name = "usercenter")
    private UserCenterState userCenter;

    /**
     * Null until a successful reply with a non-empty group arrives; read and written only inside
     * blocks synchronized on hotWordsLock.
     */
    private List<HotWordItem> hotWords = null;
    /**
     * A separate Integer object used only as the monitor that guards hotWords.
     */
    private Integer hotWordsLock = new Integer(0);
    private boolean hasPendingSearch = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_hot_web;
    }

    @Override
    protected void initData() {
        // Injection runs before initViews because initViews reads userCenter and the request below
        // needs api; fields that are not bound stay null and are checked before use.
        ServiceLocator.inject(this, SearchHotWebFragment.class);
        initViews();
        if (api != null) {
            // 获取网络热词
            api.hotWebService().requestHotWords(getLineTask());
        }
        // The request above is still sent when hot words are turned off; only the list view is
        // hidden.
        if (!getConfig().isHotWordsEnabled()) {
            wordsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterActivityCreated(@Nullable Bundle savedInstanceState) {
        super.afterActivityCreated(savedInstanceState);
        // Skipped entirely when no AdModule was bound.
        if (adModule != null) {
            // 广告位6和1
            adModule.showAd(getContext(), 6, adContainer1);
            adModule.showAd(getContext(), 1, adContainer2);
        }
    }

    protected void initViews() {

        titleView = (WpTextView) findView(R.id.list_words_title);
        adContainer1 = (FrameLayout) findView(R.id.ad_container_1);
        adContainer2 = (FrameLayout) findView(R.id.ad_container_2);

        wordsList = (FlowFrameLayout) findView(R.id.list_words);
        // Starts with an empty list, so getCount is 0 until updateHotWords supplies names.
        adapter = new SearchHotWebAdapter(getActivity(), Collections.<String>emptyList());
        wordsList.setAdapter(adapter);
        wordsList.setOnItemClickListener(this);
        // Ad-free users get both containers hidden, while afterActivityCreated still calls showAd
        // on them when adModule exists.
        if (userCenter != null && userCenter.isAdFree()) {
            adContainer1.setVisibility(View.GONE);
            adContainer2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one coloured text tile per word; getView creates a new TextView on every call and
     * ignores convertView.
     */
    public static class SearchHotWebAdapter extends BaseAdapter {

        private ColorStateList textColors;
        final Random random = new Random();
        List<String> words;
        Context context;
        /**
         * padding and spacing.
         */
        int paddingPx, spacingPx;

        public SearchHotWebAdapter(Context context, @NonNull List<String> words) {
            this.context = context;
            this.words = words;
            paddingPx = LocalDisplay.dp2px(25f);
            spacingPx = LocalDisplay.dp2px(8f);

            // States are matched in order, so the pressed entry must come before the empty set,
            // which matches every state.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{},
            };
            int[] colors = new int[]{
                    ColorUtils.withAlpha(128, 0xffffffff),
                    0xffffffff,
            };
            // Pressed text is white at alpha 128, and every other state is opaque white.
            textColors = new ColorStateList(states, colors);
        }

        public void setWords(List<String> words) {
            // The list is kept by reference and not copied.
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
         * Fixed backgrounds for the first twelve positions; later positions fall through to the
         * random branch of pickColor.
         */
        public int[] colors = {
                -16068404, -14381588, -4960569, -214503, -1355460, -4043916, -7352519, -16537670, -10309564,
                -7834709, -755418, -16711936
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
            // Each side gets a third of paddingPx with integer division, for example 76 px gives
            // 25 px.
            tv.setPadding(paddingPx / 3, paddingPx / 3, paddingPx / 3, paddingPx / 3);
            tv.setBackgroundDrawable(ColorUtils.createBackground(pickColor(position)));
            return tv;
        }

        public int pickColor(int position) {
            if (position < colors.length) {
                return colors[position];
            }
            // Past the table the alpha is forced opaque and each of the three channels comes from
            // nextInt(0xff), so 0 to 254; a redrawn tile at the same position can get a different
            // colour.
            return 0xff000000 | random.nextInt(0xff) << 16 | random.nextInt(0xff) << 8
                    | random.nextInt(0xff);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotWordItem item = null;
        synchronized (hotWordsLock) {
            // The position is checked against hotWords because the adapter holds only names; the
            // item is read under the lock and its URL is opened outside it.
            if (hotWords != null && hotWords.size() > 0 && position < hotWords.size()) {
                item = hotWords.get(position);
            }
        }
        // Tiles whose item has no URL do nothing on click.
        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
            openUrl(item.getUrl());
        }
    }

    @Override
    public void onLineResult(int id, int kind, HttpResponse2 result) {
        super.onLineResult(id, kind, result);
        switch (id) {
            case 45: {
                if (ApiResponseUtils.isSuccess(result)) {
                    // The data is cast to a list of HotWordGroup without a check, which the reply
                    // to request 45 is expected to carry.
                    List<HotWordGroup> groups = (List<HotWordGroup>) result.getData();
                    List<HotWordItem> items = null;
                    if (groups != null) {
                        for (HotWordGroup g : groups) {
                            // Only the first group with id 7 is used; the loop stops there.
                            if (g.getId() == 7) {
                                items = g.getItems();
                                break;
                            }
                        }
                    }
                    // A missing or empty group leaves both the stored hotWords and the shown list
                    // unchanged.
                    if (items != null && items.size() > 0) {
                        synchronized (hotWordsLock) {
                            hotWords = items;
                        }
                        updateHotWords();
                    }
                }
                break;
            }
        }
    }

    public void updateHotWords() {
        List<String> names = new ArrayList<String>();
        synchronized (hotWordsLock) {
            // Names are copied while holding the lock, and the adapter is updated after the lock
            // is released.
            if (hotWords != null && hotWords.size() > 0) {
                for (int i = 0; i < hotWords.size(); i++) {
                    names.add(hotWords.get(i).getName());
                }
            }
        }
        if (names.size() > 0) {
            // The title becomes visible only once at least one name exists.
            titleView.setVisibility(View.VISIBLE);
            adapter.setWords(names);
        }
    }

    private void openUrl(String url) {
        // The item URL goes through HttpLineClient.resolve before it is parsed into the VIEW
        // intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLineClient.resolve(url)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure to start the activity, such as no app that can handle the URL, is caught
            // and ignored.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

}
