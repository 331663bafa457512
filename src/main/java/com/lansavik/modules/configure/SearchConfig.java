package com.lansavik.modules.configure;

/**
 * Search engine choice of the "configure" module.
 */
public interface SearchConfig {

    int getSearchEngine();

    void resetSearchEngine();

    void notifySearchEngineChanged();
}
