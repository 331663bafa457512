package com.lansavik.modules.search;

import com.lansavik.modules.search.model.SearchEngine;
import java.util.ArrayList;

/**
 * The "search" module: the search engines and the search helper.
 */
public interface SearchModule {

    SearchHelper getSearchHelper();

    ArrayList<SearchEngine> getSearchEngines();

    String getEngineName(int engine);
}
