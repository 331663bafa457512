/*
 * Runs the full search screen. It has a query box with an engine icon, voice entry and a saved
 * history list, above a panel that switches between a hot-web fragment and the result fragment
 * driven by the injected search helper. Each edit goes through SearchTextWatcher to searchHelper
 * and flips between the two panels. Enter or the search button records the key in history and
 * opens the engine's search URL in an external browser. History lives in searchHistory under
 * historyLock, is capped at ten entries and is stored as one pipe-joined string in default shared
 * preferences, while suggestions fetched in onLineResult are handed to SearchResultFragment
 * through getSuggestions.
 */
package com.lansavik.module.search.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.baseui.app.SearchHotWebFragment;
import com.lansavik.baseui.app.SearchReFragment;
import com.lansavik.baseui.app.WebActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.module.lockscreen.util.DisplayUtils;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.common.log.Logger;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.adapter.HistoryAdapter;
import com.lansavik.module.search.control.DividerItemDecoration;
import com.lansavik.module.search.tools.SearchCache;
import com.lansavik.module.search.tools.SearchLoader;
import com.lansavik.module.search.tools.VoiceSearch;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.config.ConfigModule;
import com.lansavik.modules.config.SearchEngineConfig;
import com.lansavik.modules.search.SearchCallback;
import com.lansavik.modules.search.SearchHelper;
import com.lansavik.modules.search.SearchModule;
import com.lansavik.modules.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseWpActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, BaseActivity.NetworkChangeListener , SearchCallback {

    Picasso imageLoader;

    /**
     * Filled by ServiceLocator.inject in setupViews; onCreate and onNetworkChanged null-check it
     * before requesting suggestions.
     */
    @Bind(name = "api")
    private ApiClient apiModule;

    /**
     * Bound under the same name as engineSelector; updateEngineIcon reads the selected engine
     * index from it.
     */
    @Bind(name = "configure")
    private ConfigModule engineConfig;

    /**
     * Opens the engine chooser when the engine icon is tapped.
     */
    @Bind(name = "configure")
    private SearchEngineConfig engineSelector;

    /**
     * Supplies searchHelper in onCreate and is used there without a null check, so injection must
     * have filled it by then.
     */
    @Bind(name = "search")
    private SearchModule searchModule;

    @Bind(name = "AdModule")
    private AdModule adModule;

    /**
     * 搜索布局去掉上边距后的顶部位置
     */
    private int topOffset;

    /**
     * 搜索输入框布局
     */
    private LinearLayout searchLayout;
    /**
     * 搜索背景
     */
    private LinearLayout searchBackground;

    /**
     * 顶上的布局
     */
    private LinearLayout topLayout;

    private LinearLayout rootLayout;

    private RecyclerView historyRecyclerView;

    private HistoryAdapter historyAdapter;

    /**
     * Non-null only while registered; registerHistoryReceiver and unregisterHistoryReceiver check
     * and reset it under receiverLock so it is registered at most once.
     */
    private BroadcastReceiver historyReceiver;

    private LinearLayout webContainer;

    private FrameLayout searchResultContainer;

    private SearchHotWebFragment hotWebFragment;

    private ViewStub webContentStub;

    // 搜索历史
    private ArrayList<String> searchHistory;

    // 默认是联网的
    private boolean networkAvailable = true;

    // history控制
    private Integer historyLock = new Integer(0);
    /**
     * Guards historyReceiver across register and unregister.
     */
    private Integer receiverLock = new Integer(0);
    private ImageView engineIcon;
    private EditText searchInput;

    private TextView currentTempView;
    private TextView cityView;
    private TextView temperatureView;
    private TextView performanceView;
    private TextView airView;
    private ImageView performanceIcon;
    private ImageView searchIcon;
    private ImageView voiceIcon;
    /**
     * Taken from searchModule in onCreate; it runs the live result searches and builds the URL
     * that performSearch opens.
     */
    private SearchHelper searchHelper;
    /**
     * Null until the first successful suggestions response; onNetworkChanged uses that null to
     * decide whether to request again after reconnecting.
     */
    private List<Suggestion> suggestionList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检测网络
        if (!isNetworkConnected()) {
            // Offline at creation: show the error, record the state and listen for connectivity so
            // onNetworkChanged can load suggestions later; in this branch the hot-web fragment is
            // not added.
            showToastRes(R.string.global_net_error);
            networkAvailable = checkNetwork(false);
            // 添加网络变化监听接口
            addNetworkListener(this);
        }else {
            // commitAllowingStateLoss lets the add go through even if instance state was already
            // saved, instead of throwing as commit would.
            hotWebFragment = new SearchHotWebFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.websit_linearlayout, hotWebFragment, "hotWeb")
                    .commitAllowingStateLoss();
            // The returned suggestion list is stored in onLineResult.
            if (apiModule != null)
                apiModule.getSearchApi().loadSuggestions(getLineTask());
        }

        searchHelper = searchModule.getSearchHelper();
        // This activity is both host and SearchCallback, and fl_search_result is the container the
        // helper fills; a key the helper reports comes back through onSearch.
        searchHelper.attach(this, getSupportFragmentManager(), this, R.id.fl_search_result);

        // Balanced by the unregister call in onDestroy.
        registerHistoryReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so an engine changed through the chooser shows when the user
        // returns.
        updateEngineIcon();
    }

    @Override
    public void onSearch(String key) {
        // Setting the text fires SearchTextWatcher, so a non-empty key is searched at once and the
        // result panel shown.
        searchInput.setText(key);
    }


    @Override
    protected void setupViews() {
        // Fills the @Bind fields before any listener or lifecycle step below uses them.
        ServiceLocator.inject(this, SearchActivity.class);
        setWpLayoutEnabled(false);
        setContentView(R.layout.layout_search_main);

        //加载历史
        searchHistory = loadHistory();

        //最上层root
        rootLayout=(LinearLayout) findViewById(R.id.ll_root);

        // 初始化历史View
        historyRecyclerView = (RecyclerView) findViewById(R.id.rv_history);

        // 输入栏部分
        engineIcon = (ImageView) findViewById(R.id.iv_engine);
        searchInput = (EditText) findView(R.id.search_key);
        searchInput.setHintTextColor(getResources().getColor(R.color.gray));

        // 搜索布局
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_layout);

        //搜索布局和背景
        searchBackground = (LinearLayout) findViewById(R.id.ll_search_background);

        topLayout = (LinearLayout) findViewById(R.id.rl_top_layout);

        // Posted so it runs after layout, when getTop holds the laid-out position; for a top of
        // 120 px and a top margin of 20 px, topOffset becomes 100.
        searchLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
                topOffset = searchLayout.getTop() - searchLayoutParams.topMargin;
            }
        });

        // 结果界面
        searchResultContainer = (FrameLayout) findView(R.id.fl_search_result);


        // 热词界面
        webContentStub = (ViewStub) findView(R.id.vs_web_content);
        // Inflated before webContainer is looked up below.
        webContentStub.inflate();

        webContainer=(LinearLayout) findView(R.id.websit_linearlayout);
        imageLoader = Picasso.with(this);

        // 几个TextView
        currentTempView = (TextView) findView(R.id.tv_weather_current_temperature);
        cityView = (TextView) findView(R.id.tv_weather_city);
        temperatureView = (TextView) findView(R.id.tv_weather_temperature);
        performanceView = (TextView) findView(R.id.tv_weather_performance);
        airView = (TextView) findView(R.id.tv_weather_air);
        performanceIcon = (ImageView) findView(R.id.iv_weather_performance);
        searchIcon = (ImageView) findView(R.id.iv_search);
        voiceIcon = (ImageView) findView(R.id.iv_voice);

        // The chooser gets the base context, not the activity.
        engineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                engineSelector.showEngineChooser(getBaseContext());
            }
        });

        // 初始化历史搜索
        historyAdapter = new HistoryAdapter(searchHistory);
        // The row tag holds its index. An index inside the list fills the input with that entry,
        // and any index at or past the size empties the list, saves the empty list and refreshes
        // the adapter. With three entries, tags 0 to 2 fill the input and tag 3 clears. A missing
        // tag or any other exception is swallowed.
        historyAdapter.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int index = (Integer) v.getTag();
                    // Same lock as addToHistory, so a clear and an insert never interleave on
                    // searchHistory.
                    synchronized (historyLock) {
                        if (index < searchHistory.size()) {
                            searchInput.setText(searchHistory.get(index));
                        } else {
                            searchHistory.clear();
                            saveHistoryList(searchHistory);
                            historyAdapter.setData(searchHistory);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });


        //设置颜色
        //Divider的颜色
        int dividerColor=ColorUtils.applyAlpha(41, ColorUtils.getInstance().getForegroundColor());

        searchLayout.setBackgroundColor(ColorUtils.getInstance().getPrimaryColor());


        rootLayout.setBackgroundColor(ColorUtils.getInstance().getBackgroundColor());

        searchBackground.setBackgroundColor(ColorUtils.getInstance().getBackgroundColor());

        searchInput.setTextColor(ColorUtils.getInstance().getForegroundColor());

        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // Half a dp converted to pixels, for example 1 px at density 2.0.
        DividerItemDecoration item_decoration = new DividerItemDecoration(1);
        item_decoration.setDividerHeight(DisplayUtils.dpToPx(getBaseContext(), 0.5f));
        item_decoration.setDividerColor(dividerColor);
        historyRecyclerView.addItemDecoration(item_decoration);

        // Runs after every view field above is set, since the listeners reference them.
        bindListeners();

        if (adModule != null) {
        }

    }

    /**
     * Wires the input's key, text and focus listeners and hides the keyboard on touches in the web
     * area. The search and voice listeners go on the icons' parent views, so the whole surrounding
     * area responds to taps.
     */
    private void bindListeners() {
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnFocusChangeListener(this);

        webContainer.setOnTouchListener(this);

        //搜索
        ((View)searchIcon.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as Enter in onKey, except that the key is not also saved to the shared
                // "search.super" history.
                String key = searchInput.getText().toString().trim();
                if (key.length() > 0) {
                    addToHistory();
                    performSearch(key);
                }
            }
        });

        //语音
        ((View)voiceIcon.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult reads recognizer results under request code 1.
                VoiceSearch.start(hostActivity);
            }
        });
    }


    /**
     * Required by View.OnClickListener; every click handler in this class is a separate listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * peekDecorView returns null before the window has a decor view, in which case there is no
     * token and nothing is hidden.
     */
    public void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * ***************************
     * 搜索相关的热词，结果等
     * ****************************
     */

    private void showHotView() {
        // Shows the top area and hot-web content and hides results; showResultView below is its
        // exact inverse.
        topLayout.setVisibility(View.VISIBLE);
        webContentStub.setVisibility(View.VISIBLE);
        searchResultContainer.setVisibility(View.GONE);
    }

    private void showResultView() {
        topLayout.setVisibility(View.GONE);
        webContentStub.setVisibility(View.GONE);
        searchResultContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Suggestions are requested only on the change from offline to online, and only if none are
     * held yet. For example, if the activity starts offline (networkAvailable false) and the link
     * returns, the request is sent and the flag set true. Further online events then do nothing,
     * and a lost link sets the flag false again.
     */
    @Override
    public void onNetworkChanged() {
        if (checkNetwork(false) && !networkAvailable) {
            Logger.defaultLogger().log("onNetWorkChange");
            // 加载数据
            if (apiModule != null && suggestionList == null)
                apiModule.getSearchApi().loadSuggestions(getLineTask());
            networkAvailable = true;
        } else if (!checkNetwork(false)) {
            networkAvailable = false;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter on the input is handled. The first press (repeat count 0) is consumed on both
        // down and up so no default Enter action reaches the field, and the search runs on
        // ACTION_UP alone. Repeated events from a held key are not consumed.
        boolean consumed = false;
        if (v == searchInput) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getRepeatCount() == 0)) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    String key = searchInput.getText().toString().trim();
                    if (key.length() > 0) {
                        addToHistory();
                        performSearch(key);
                        // Also stored in the "search.super" list that SearchRecommendFragment
                        // shows and clears.
                        SearchReFragment.saveHistoryItem(hostActivity, key, "search.super");
                    }
                }
                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();

        // Returns false so the touch still reaches the web content after the keyboard is hidden.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == searchInput) {
            if (!hasFocus) {
                hideKeyboard();
            }
        }
    }


    @Override
    public void onLineResult(int requestType, int responseCode, HttpResponse2 httpResponse) {
        // Only request type 52 is handled. A failed response keeps the earlier list, but a
        // non-empty key is still searched again so the result panel reflects whatever list is
        // held.
        switch (requestType) {
            case 52:
                if (com.lansavik.modules.api.ApiResponseUtils.isSuccess(httpResponse))
                    suggestionList = (List<Suggestion>) httpResponse.getData();
                // Suggestions that arrive while a key is typed join its results at once.
                if (searchInput.length() > 0)
                    searchHelper.search(searchInput.getText().toString());
                break;
            default:
                break;

        }

    }

    /** The web suggestions held that contain the key, ignoring case. */
    public List<Suggestion> getSuggestions(String key) {
        // Builds a new list on each call, empty while no suggestions are loaded; entries with a
        // null word are skipped. For example, key "WEA" matches "weather today" and "sea weather".
        List<Suggestion> found = new ArrayList<Suggestion>();
        if (suggestionList != null) {
            for (Suggestion suggestion : suggestionList) {
                if (suggestion.word != null && suggestion.word.toLowerCase().contains(key.toLowerCase()))
                    found.add(suggestion);
            }
        }
        return found;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {//语音搜索
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            searchInput.setText(results.get(0));

        } else if (resultCode == RESULT_OK) {//二维码搜索
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Uri resultUri = Uri.parse(scanResult);
            String result = resultUri.getScheme();
            if (TextUtils.isEmpty(result)) {
                new WpDialog.WpDialogBuilder(this)
                        .setTitle(R.string.app_store_title_scan_result)
                        .setMessage(scanResult)
                        .setPositiveButton(R.string.global_ok, null)
                        .show();
            } else {
                WebActivity.openInExternalBrowser(hostActivity, scanResult);
            }
        }
    }

    /**
     * Hides the keyboard before leaving the screen. Offline, only the error toast is shown and
     * nothing is opened or tracked.
     */
    private void performSearch(String key) {
        hideKeyboard();
        if (isNetworkConnected()) {
            String url = searchHelper.buildSearchUrl(key);
            WebActivity.openInExternalBrowser(hostActivity, url);
            StatsTracker.getInstance().trackSearch(url);
        } else {
            showToastRes(R.string.global_net_error);
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the history receiver and the network listener. It also
        // releases the shared SearchCache and SearchLoader instances.
        super.onDestroy();
        unregisterHistoryReceiver();
        SearchCache.getInstance(this).release();
        SearchLoader.getInstance(this).release();
        removeNetworkListener(this);
    }

    // 切换更新搜索引擎的图标
    private void updateEngineIcon() {
        // Indices 1 to 4 each map to a bundled engine icon.
        int index = engineConfig.getSearchEngine();
        switch (index) {
            case 1:
                engineIcon.setImageResource(R.drawable.ic_search_engine_baidu);
                break;
            case 2:
                engineIcon.setImageResource(R.drawable.ic_search_engine_bing);
                break;
            case 3:
                engineIcon.setImageResource(R.drawable.ic_search_engine_google);
                break;
            case 4:
                engineIcon.setImageResource(R.drawable.ic_search_engine_yahoo);
                break;
            default:
                // Any other index uses the helper's icon URL through Picasso, showing the default
                // icon until it loads, or just the default icon when there is no URL.
                String icon = searchHelper.getEngineIcon();
                if (!TextUtils.isEmpty(icon)) {
                    // 显示默认的loading图标
                    Picasso.with(getBaseContext()).load(icon).placeholder(R.drawable.ic_search_engine_default).into(engineIcon);
                } else
                    engineIcon.setImageResource(R.drawable.ic_search_engine_default);
                break;
        }
    }

    /**
     * Writes to default shared preferences under "search_history"; any exception is swallowed,
     * leaving the stored value as it was.
     */
    private void writeHistoryPref(String value) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("search_history", value);
            editor.apply();
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Gives an empty result when nothing is stored or reading fails, which loadHistory turns into
     * an empty list.
     */
    private String readHistoryPref() {
        try {
            Context context = getBaseContext();
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            return shared.getString("search_history", "");
        } catch (Exception e) {
        }
        return "";
    }

    //加载历史
    private ArrayList<String> loadHistory() {
        // The pipe is escaped because split takes a regex, so "a|b|c" yields [a, b, c];
        // String.split also drops trailing empty tokens.
        ArrayList<String> items = new ArrayList<>();
        String value = readHistoryPref();
        if (!TextUtils.isEmpty(value)) {
            String[] tokens = value.split("\\|");
            if (tokens != null) {
                int length = tokens.length;
                for (int i = 0; i < length; i++) {
                    items.add(tokens[i]);
                }
            }
        }

        return items;
    }

    //保存历史
    private void saveHistoryList(ArrayList<String> list) {
        // Joins entries with a pipe and no trailing separator, so [a, b, c] becomes "a|b|c"; a
        // null or empty list stores an empty string.
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            int length = list.size();
            for (int index = 0; index < length; index++) {
                if (index != 0)
                    builder.append("|");
                builder.append(list.get(index));
            }
        }
        writeHistoryPref(builder.toString());
    }

    /**
     * Moves the trimmed input to the front. Every case-insensitive duplicate is removed first, and
     * i-- keeps the loop on the element that shifted into the freed slot. The last entry is then
     * dropped if ten or more remain, so the list never exceeds ten. For example, [Foo, bar] plus
     * "foo" becomes [foo, bar].
     */
    private void addToHistory() {
        String key = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            synchronized (historyLock) {
                for (int i = 0; i < searchHistory.size(); i++) {
                    String item = searchHistory.get(i);
                    if (item.equalsIgnoreCase(key)) {
                        searchHistory.remove(i);
                        i--;
                    }
                }
                if (searchHistory.size() >= 10) {
                    searchHistory.remove(searchHistory.size() - 1);
                }
                searchHistory.add(0, key);
                saveHistoryList(searchHistory);
                historyAdapter.setData(searchHistory);
            }
        }
    }

    /**
     * Clears any earlier registration first, so repeated calls leave exactly one receiver. On the
     * save-history broadcast, the receiver adds whatever the input currently holds.
     */
    private void registerHistoryReceiver() {
        IntentFilter filter = new IntentFilter();
        // 先删除掉之前的注册
        unregisterHistoryReceiver();
        synchronized (receiverLock) {
            if (historyReceiver == null) {
                historyReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("com.lansavik.module.appstore.ACTION_SAVE_SEARCH_HISTORY".equals(intent.getAction())) {
                            addToHistory();
                        }
                    }
                };
                filter.addAction("com.lansavik.module.appstore.ACTION_SAVE_SEARCH_HISTORY");
                registerReceiver(historyReceiver, filter);
            }
        }
    }

    /**
     * Safe to call when nothing is registered, since the null check skips unregisterReceiver.
     */
    private void unregisterHistoryReceiver() {
        synchronized (receiverLock) {
            if (historyReceiver != null) {
                unregisterReceiver(historyReceiver);
                historyReceiver = null;
            }
        }
    }

    /**
     * Runs after every edit: empty text brings back the hot panel, and any other text is searched
     * through the helper and the result panel is shown.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                showHotView();
            }else {
                searchHelper.search(s.toString());
                showResultView();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
