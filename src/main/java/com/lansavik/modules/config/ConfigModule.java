package com.lansavik.modules.config;

/**
 * Search settings of the "configure" module.
 */
public interface ConfigModule {

    int getSearchEngine();

    boolean isAppSearchEnabled();

    boolean isContactSearchEnabled();

    boolean isHotWordsEnabled();
}
