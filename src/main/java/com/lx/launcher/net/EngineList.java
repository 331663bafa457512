/*
 * Parses a list of search engines into EngineItem objects kept in the public engines list.
 * getInstance creates one shared object on first use. load builds a fresh EngineList and fetches
 * into it, so results land in the returned list, not the shared one. Every start tag goes to the
 * base class first; then engine opens an item that the child tags fill.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.setting.model.EngineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class EngineList extends BaseXmlResponse {
    private static EngineList instance = null;
    private EngineItem currentEngine = null;

    public static EngineList getInstance() {
        if (instance == null) {
            instance = new EngineList();
        }
        return instance;
    }

    public EngineList load(Context context, String url, String keyword, int currentPage) {
        EngineList list = new EngineList();
        // The page number is set on this object's page, which is then passed with the new list.
        // With no page, the currentPage argument has no effect.
        if (page != null) {
            page.setCurrentPage(currentPage);
        }
        return (EngineList) CachedHttpClient.fetch(list, context, url, keyword, page);
    }

    public List<EngineItem> engines = new ArrayList<EngineItem>();

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        super.onStartTag(tag);
        if ("engine".equals(tag)) {
            currentEngine = new EngineItem();
        } else if ("enginename".equals(tag)) {
            currentEngine.setName(readText());
        } else if ("engineurl".equals(tag)) {
            currentEngine.setUrl(readText());
        } else if ("imgurl".equals(tag)) {
            currentEngine.setImgUrl(readText());
        }
    }

    @Override
    protected void onEndTag(String tag) {
        super.onEndTag(tag);
        // currentEngine is not cleared here, so it still holds the last engine after parsing.
        if ("engine".equals(tag)) {
            if (currentEngine != null) {
                engines.add(currentEngine);
            }
        }
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
