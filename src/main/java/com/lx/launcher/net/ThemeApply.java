/*
 * Sends the keyword to a fixed theme-apply endpoint through CachedHttpClient.fetch with no page.
 * The response is parsed into this object, which declares no tag handlers of its own.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;

public class ThemeApply extends BaseXmlResponse{

    public ThemeApply apply(Context context, String keyword) {
        return (ThemeApply) CachedHttpClient.fetch(this, context, "http://themes.launcher.example/wp8/ThemeApply.aspx", keyword, null);
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
