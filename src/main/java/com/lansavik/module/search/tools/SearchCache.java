package com.lansavik.module.search.tools;

import android.content.Context;

import com.lansavik.module.search.bean.LocalAppInfo;

import java.util.List;

/**
 * Keeps the installed apps read once for the search screen, so each typed letter does not read
 * them again. release() drops them when the screen closes.
 */
public class SearchCache {

    private static SearchCache instance;

    private final Context context;
    private List<LocalAppInfo> apps;

    private SearchCache(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SearchCache getInstance(Context context) {
        if (instance == null) {
            instance = new SearchCache(context);
        }
        return instance;
    }

    public synchronized List<LocalAppInfo> getApps() {
        if (apps == null) {
            apps = SearchLoader.getInstance(context).loadApps();
        }
        return apps;
    }

    public void release() {
        synchronized (SearchCache.class) {
            apps = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
