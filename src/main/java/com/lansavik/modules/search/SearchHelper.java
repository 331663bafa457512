package com.lansavik.modules.search;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Searches apps, contacts and the web into a result fragment.
 */
public interface SearchHelper {

    void attach(Activity activity, FragmentManager fm, SearchCallback callback, int containerId);

    void start();

    void search(String key);

    String buildSearchUrl(String key);

    String getEngineIcon();
}
