package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reply of the theme check (ThemeCheck.aspx): status.code is the first attribute of resultinfo
 * (0 when the same theme was already shared) and message its second.
 */
public class ThemeCheckResult extends BaseXmlResponse {

    /** The server's answer code. */
    public static class Status {
        public int code = -1;
    }

    public final Status status = new Status();

    public String message = "";

    /** True when the request failed or the server did not answer with 200. */
    public boolean hasError() {
        return !header.isSuccess();
    }

    public ThemeCheckResult load(Context context, String url, String query) {
        return (ThemeCheckResult) CachedHttpClient.fetch(this, context, url, query, null);
    }

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        super.onStartTag(tag);
        if ("resultinfo".equals(tag) && getAttributeCount() > 0) {
            status.code = header.resultCode;
            if (getAttributeCount() > 1) {
                message = getAttributeValue(1);
            }
        }
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
