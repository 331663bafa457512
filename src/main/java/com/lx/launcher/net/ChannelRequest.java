/*
 * Keeps one shared instance, created on first use, and fetches the given url and keyword with the
 * inherited page. The fetch fills a new ChannelRequest whose result is discarded, and load returns
 * null.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;

public class ChannelRequest extends BaseXmlResponse {
    private static ChannelRequest instance = null;
    private ChannelRequest() { }

    public static ChannelRequest getInstance() {
        if (instance == null) {
            instance = new ChannelRequest();
        }
        return instance;
    }

    public ChannelRequest load(Context context, String url, String keyword) {
        CachedHttpClient.fetch(new ChannelRequest(), context, url, keyword, page);
        return null;
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
