/*
 * Parses a paged picture list into DownloadItem objects kept in the public pics list. Instances
 * come from create or from load. load builds a new PicList, keys its cache by app id and passes it
 * with the caller's page to CachedHttpClient.fetch. Each pic start tag opens an item, its child
 * tags fill it, and the pic end tag appends it.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.app.common.request.PageInfo;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.DownloadItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PicList extends BaseXmlResponse{
    
    private PicList() {
        currentPic = null;
    }
    public static PicList create() {
        return new PicList();
    }
    
    /**
     * The page parameter shadows the inherited page field, and the object load is called on
     * receives no data.
     */
    public PicList load(Context context, String url, String keyword, PageInfo page) {
        PicList result = new PicList();
        result.cacheKey = BundleHelper.getAppId(context);
        return (PicList) CachedHttpClient.fetch(result, context, url, keyword, page);
    }
    
    public List<DownloadItem> pics = new ArrayList<DownloadItem>();
    private DownloadItem currentPic;

    @Override
    protected void onStartTag(String tagName) throws IOException, XmlPullParserException {
        if ("pic".equals(tagName)) {
            currentPic = new DownloadItem();
        } else if ("picid".equals(tagName)) {
            // Child tags need an open pic, since currentPic is null before the first pic start
            // tag.
            currentPic.setPicId(readInt());
        } else if ("title".equals(tagName)) {
            currentPic.setTitle(readText());
        } else if ("hot".equals(tagName)) {
            currentPic.setHot(readInt());
        } else if ("prevurl".equals(tagName)) {
            currentPic.setPrevUrl(readText());
        } else if ("acturl".equals(tagName)) {
            currentPic.setActUrl(readText());
        } else if ("downstat".equals(tagName)){
            // downStat is assigned as a field directly, while the other values go through setters.
            currentPic.downStat = readText();
        } else {
            super.onStartTag(tagName);
        }
    }

    @Override
    protected void onEndTag(String tagName) {
        // Only pic end tags skip the base class, and currentPic is not cleared after it is added.
        if ("pic".equals(tagName)) {
            if (currentPic != null) {
                pics.add(currentPic);
            }
        } else {
            super.onEndTag(tagName);
        }
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
