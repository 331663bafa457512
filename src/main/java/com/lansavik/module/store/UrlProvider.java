package com.lansavik.module.store;

import android.content.Context;

import com.lansavik.general.base.http.line.HttpLineClient;

/**
 * The address a store item's download link is asked for: the server answers with a link on it.
 */
public class UrlProvider {

    public UrlProvider(Context context) {
    }

    public String getUrl() {
        return HttpLineClient.API_BASE;
    }
}
