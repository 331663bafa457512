package com.lx.launcher.request;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.download.HttpResponse;

/**
 * Tells the theme's market address that the theme is being fetched from the market (a plain GET
 * with the query, sent on its own thread; the answer is not read).
 */
public class ThemeMarketRequest {

    private final Context mContext;
    private String mUrl;
    private String mQuery = "";

    public ThemeMarketRequest(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ThemeMarketRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public ThemeMarketRequest setQuery(String query) {
        mQuery = query == null ? "" : query;
        return this;
    }

    public void send() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = HttpResponse.get(mContext, mUrl, mQuery);
                if (response != null) {
                    response.close();
                }
            }
        }).start();
    }
}
