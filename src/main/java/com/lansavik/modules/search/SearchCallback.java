package com.lansavik.modules.search;

/**
 * Takes the words to search for.
 */
public interface SearchCallback {
    void onSearch(String key);
}
