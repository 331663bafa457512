package com.lansavik.modules.search;

import android.content.Context;

import com.lansavik.modules.search.model.SearchEngine;
import java.util.ArrayList;

/**
 * The "search" module: the search engines and the search helper.
 */
public interface SearchModule {

    SearchHelper getSearchHelper();

    ArrayList<SearchEngine> getSearchEngines();

    String getEngineName(int engine);

    /** Opens the search screen: installed apps and the web. */
    void openSearch(Context context);
}
