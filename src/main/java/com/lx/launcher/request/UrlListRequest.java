package com.lx.launcher.request;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.net.UrlList;

/**
 * Fetches the search screen's links (UrlList.aspx) as EngineListRequest fetches the engines, and
 * hands the UrlList, or null, to the callback on the main thread.
 */
public class UrlListRequest extends EngineListRequest {

    public UrlListRequest(Context context) {
        super(context);
    }

    @Override
    protected BaseXmlResponse load(Context context, String url, String params) {
        return UrlList.load(context, url, params);
    }
}
