/*
 * Parses the ad list XML into AdInfo objects and fetches it from the list URL by order and
 * position, with paging. Parsing keeps state: an adinfo start tag creates the current entry from
 * positional attributes, child tags fill it while it is open, and the matching end tag appends it
 * to ads and clears it. Child tags that appear outside an open adinfo are ignored.
 */
package com.app.ads.net;

import android.content.Context;

import com.app.ads.model.AdInfo;
import com.app.ads.prefs.AdUrls;
import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.app.common.request.PageInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于解析服务端返回的广告列表XML
 */
public class AdListParser extends BaseXmlResponse {
    public List<AdInfo> ads = new ArrayList<AdInfo>(5);
    /**
     * transient keeps the half-built entry out of serialized copies of the parser.
     */
    transient private AdInfo currentAd;

    public int getAdCount() {
        return ads.size();
    }

    public long timestamp;

    public AdListParser fetchAds(Context context, int range, int position, PageInfo page, boolean nocache) {
        String params = "order=" + range + "&pos=" + position;
        AdListParser ret = (AdListParser) CachedHttpClient.fetch(this, context, AdUrls.adListUrl, params, page);
        // Records the time once the fetch call returns, whatever its result.
        timestamp = System.currentTimeMillis();
        return ret;
    }

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        if ("adinfo".equals(tag)) {
            currentAd = new AdInfo();
            // Attributes are read by position, not by name, so they must arrive in this order: id,
            // download count, sort order, rating, type, price, package, app name, points. If any
            // attribute is present, all nine are read.
            if (getAttributeCount() > 0) {
                currentAd.setAppId(getIntAttribute(0));
                currentAd.setDownloadCount(getIntAttribute(1));
                currentAd.setSortOrder(getIntAttribute(2));
                currentAd.setRating(getIntAttribute(3));
                currentAd.setType(getIntAttribute(4));
                currentAd.setPrice(getIntAttribute(5));
                currentAd.setPackageName(getAttributeValue(6));
                currentAd.setAppName(getAttributeValue(7));
                currentAd.setPoints(getIntAttribute(8));
            }
        } else if ("title".equals(tag)) {
            if (null != currentAd) {
                currentAd.setTitle(readText());
            }
        } else if ("filename".equals(tag)) {
            if (null != currentAd) {
                // Only the last path segment is kept, so "dir/sub/app.apk" becomes "app.apk".
                currentAd.setFileName(baseName(readText()));
            }
        } else if ("icon".equals(tag)) {
            if (null != currentAd) {
                currentAd.setIconUrl(readText());
            }
        } else if ("isad".equals(tag)) {
            if (null != currentAd) {
                currentAd.setAdFlag(readInt());
            }
        } else {
            super.onStartTag(tag);
        }
    }

    @Override
    public void onEndTag(String tag) {
        // End tags other than adinfo do nothing and are not passed to the base class.
        if (null != currentAd) {
            if ("adinfo".equals(tag)) {
                ads.add(currentAd);
                currentAd = null;
            }
        }
    }

    @Override
    public boolean isEmptyResult() {
        return ads.size() == 0;
    }

    private static String baseName(String name) {
        if (null == name) {
            return name;
        }
        // Takes the text after the last slash or backslash; with neither present, lastIndexOf
        // gives -1 and the whole name is kept. For "a\b/c.apk" the larger index is 3, and the
        // result is "c.apk".
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // "." and ".." name a directory rather than a file, so they become an empty name.
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }
}
