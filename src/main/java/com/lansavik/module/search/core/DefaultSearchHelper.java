package com.lansavik.module.search.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.ui.SearchRecommendFragment;
import com.lansavik.module.search.ui.SearchResultFragment;
import com.lansavik.modules.config.ConfigModule;
import com.lansavik.modules.search.SearchCallback;
import com.lansavik.modules.search.SearchHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Runs a search screen's content: the hot words and history (SearchRecommendFragment) until a key
 * is typed, then the app and contact matches (SearchResultFragment), both in the container given
 * to attach(). Web searches go to the engine chosen in the settings ("search.engine": 1 Baidu,
 * 2 Bing, 3 Google, 4 Yahoo; unset means Baidu for zh_CN, else Yahoo), whose address comes from the
 * search_engine_url array, in the same order.
 */
public class DefaultSearchHelper implements SearchHelper {

    public static final String KEY_SEARCH = "com.lansavik.module.search.search_key";

    private static final int ENGINE_COUNT = 4;

    private final Context context;
    private FragmentManager fragmentManager;
    private SearchCallback callback;
    private int containerId;
    private SearchRecommendFragment recommendFragment;
    private SearchResultFragment resultFragment;

    public DefaultSearchHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void attach(Activity activity, FragmentManager fm, SearchCallback callback, int containerId) {
        this.fragmentManager = fm;
        this.callback = callback;
        this.containerId = containerId;
        recommendFragment = null;
        resultFragment = null;
    }

    @Override
    public void start() {
        if (recommendFragment == null) {
            recommendFragment = new SearchRecommendFragment();
            Bundle args = new Bundle();
            args.putString("search_type", "search.super");
            recommendFragment.setArguments(args);
            recommendFragment.setSearchListener(callback);
            recommendFragment.setUrlResolver(this);
        }
        show(recommendFragment, "recommend");
    }

    @Override
    public void search(String key) {
        if (TextUtils.isEmpty(key)) {
            start();
            return;
        }
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
            Bundle args = new Bundle();
            args.putString(KEY_SEARCH, key);
            resultFragment.setArguments(args);
            resultFragment.setResultProvider(new SearchResultProvider(context));
            show(resultFragment, "result");
        } else if (!resultFragment.isAdded()) {
            resultFragment.getArguments().putString(KEY_SEARCH, key);
            show(resultFragment, "result");
        } else {
            show(resultFragment, "result");
            resultFragment.onSearch(key);
        }
    }

    private void show(Fragment fragment, String tag) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.findFragmentById(containerId) != fragment) {
            fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /** The chosen engine's code, 1 to 4. */
    public int getEngine() {
        ConfigModule config = ServiceLocator.getModule("configure", ConfigModule.class);
        int engine = config != null ? config.getSearchEngine() : 0;
        if (engine < 1 || engine > ENGINE_COUNT) {
            engine = Locale.getDefault().toString().equals("zh_CN") ? 1 : 4;
        }
        return engine;
    }

    @Override
    public String buildSearchUrl(String key) {
        String url = context.getResources().getStringArray(R.array.search_engine_url)[getEngine() - 1];
        // The engines' placeholder hosts go to the server setting, as every other address does.
        try {
            return HttpLineClient.resolve(url + URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return HttpLineClient.resolve(url + key);
        }
    }

    /** Engines 1-4 have bundled icons; there is no other engine, so no icon address. */
    @Override
    public String getEngineIcon() {
        return null;
    }
}
