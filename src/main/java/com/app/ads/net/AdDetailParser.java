/*
 * Parses an ad's detail response, collecting preview image URLs in document order, the remark text
 * and an icon URL; any other tag falls through to the base parser. requestDetail sends the app id
 * and free flag to the content URL through CachedHttpClient and returns true whatever happens. A
 * response with no image URLs counts as empty.
 */
package com.app.ads.net;

import android.content.Context;

import com.app.ads.prefs.AdUrls;
import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于解析广告的详细信息，包括描述、预览图等
 */
public class AdDetailParser extends BaseXmlResponse {
    public ArrayList<String> imageUrls = new ArrayList<String>(3);
    public String remark;

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        if ("remark".equals(tag)) {
            remark = readText();
        } else if ("imgurl".equals(tag)) {
            // Each imgurl tag appends, so parsing twice into the same instance accumulates URLs.
            imageUrls.add(readText());
        } else if ("icon".equals(tag)) {
            icon = readText();
        } else {
            super.onStartTag(tag);
        }
    }

    public String icon;

    public boolean requestDetail(Context context, int appId, int isFree) {
        String params = "appid=" + appId + "&isad=" + isFree;
        CachedHttpClient.fetch(this, context, AdUrls.contentUrl, params, null);
        return true;
    }

    @Override
    public boolean isEmptyResult() {
        return null == imageUrls || imageUrls.size() == 0;
    }
}
