package com.lansavik.modules.search.model;

import com.lansavik.module.search.bean.SearchItem;

/**
 * A search suggestion: a word to search the web for.
 */
public class Suggestion implements SearchItem {

    public String word;

    @Override
    public String getName() {
        return word;
    }

    @Override
    public int getItemType() {
        return TYPE_SUGGESTION;
    }
}
