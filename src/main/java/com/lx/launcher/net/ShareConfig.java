/*
 * Parses a sharing and switch configuration response into a single ShareInfo. getInstance creates
 * a shared object on first use, but load fetches into a new ShareConfig and returns that, so load
 * never fills the shared one's share field. Each start tag goes to the base class first. Then
 * share or switch creates the ShareInfo, and the other tags set its fields.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.setting.bean.ShareInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ShareConfig extends BaseXmlResponse {
    public ShareInfo share;
    private static ShareConfig instance;

    public static ShareConfig getInstance() {
        if (null == instance) {
            instance = new ShareConfig();
        }
        return instance;
    }

    public ShareConfig load(Context context, String url, String keyword) {
        return (ShareConfig) CachedHttpClient.fetch(new ShareConfig(), context, url, keyword, null);
    }

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        super.onStartTag(tag);
        if ("share".equals(tag)) {
            share = new ShareInfo();
        } else if ("friend".equals(tag)) {
            // The field tags need a share or switch tag before them, because share starts null.
            share.setFriend(readInt());
        } else if ("url".equals(tag)) {
            share.setUrl(readText());
        } else if ("package".equals(tag)) {
            share.setProPackage(readText());
        } else if ("switch".equals(tag)) {
            // A switch tag replaces the ShareInfo, so values read from a share element before it
            // are lost; later tags go into the new object.
            share = new ShareInfo();
        } else if ("status".equals(tag)) {
            share.setStatus(readInt());
        } else if ("cellstatus".equals(tag)) {
            share.setCellStatus(readInt());
        } else if ("bannerad".equals(tag)) {
            share.setBannerAd(readInt());
        } else if ("browserurl".equals(tag)) {
            share.setBrowserUrl(readText());
        } else if ("adstatus".equals(tag)) {
            share.setAdStatus(readInt());
        } else if ("adtime".equals(tag)) {
            share.setAdTime(readInt());
        }
    }

    @Override
    protected void onEndTag(String tag) {
        super.onEndTag(tag);
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
