package com.lansavik.modules.config;

import android.content.Context;

/**
 * Lets the user pick the search engine.
 */
public interface SearchEngineConfig {
    void showEngineChooser(Context context);
}
