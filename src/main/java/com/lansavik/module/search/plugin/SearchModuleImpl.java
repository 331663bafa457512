/*
 * The engine list and the engine names both depend on the context that onStart() stores, so
 * onStart() has to run first. getEngineName() returns null while that context is unset.
 * getSearchEngines() numbers the engines from 1 in array order and names each one through
 * getEngineName(). Each call to getSearchHelper() builds a new DefaultSearchHelper.
 */
package com.lansavik.module.search.plugin;

import android.content.Context;
import android.content.Intent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.core.DefaultSearchHelper;
import com.lansavik.module.search.ui.SearchActivity;
import com.lansavik.modules.search.SearchHelper;
import com.lansavik.modules.search.SearchModule;
import com.lansavik.modules.search.model.SearchEngine;

import java.util.ArrayList;

/**
 * The "search" module: the four web search engines (1 Baidu, 2 Bing, 3 Google, 4 Yahoo) and a
 * search helper for the search screens.
 */
public class SearchModuleImpl implements SearchModule, ServiceLocator.Startable {

    private static final int[] ENGINE_NAMES = {
            R.string.search_engine_baidu, R.string.search_engine_bing,
            R.string.search_engine_google, R.string.search_engine_yahoo
    };

    private Context context;

    @Override
    public void onStart(Context context) {
        // The application context is kept so the module does not hold on to an activity; the given
        // context is used if that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public SearchHelper getSearchHelper() {
        return new DefaultSearchHelper(context);
    }

    @Override
    public ArrayList<SearchEngine> getSearchEngines() {
        ArrayList<SearchEngine> engines = new ArrayList<SearchEngine>();
        for (int i = 0; i < ENGINE_NAMES.length; i++) {
            // The engine code is the array index plus one: index 2 gives code 3 and the third
            // name.
            engines.add(new SearchEngine(i + 1, getEngineName(i + 1)));
        }
        return engines;
    }

    @Override
    public void openSearch(Context context) {
        // Uses the caller's context, not the stored one.
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /** The engine's name, or null for a code that names no engine. */
    @Override
    public String getEngineName(int engine) {
        // Codes 0 or 5 give null, as does any code before onStart() has stored a context.
        if (engine < 1 || engine > ENGINE_NAMES.length || context == null) {
            return null;
        }
        return context.getString(ENGINE_NAMES[engine - 1]);
    }
}
