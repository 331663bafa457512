/*
 * Parses the ad list by streaming tags. An "ad" start opens a fresh AdItem, its child tags fill
 * its fields, and the matching end tag appends it to items. Any other tag goes to the base parser.
 */
package com.lx.launcher.net;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.setting.model.AdItem;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad list of Ad.aspx: one "ad" element per ad with its source (the screen, 1 to 5), type,
 * image address and link.
 */
public class AdResponse extends BaseXmlResponse {

    public List<AdItem> items = new ArrayList<AdItem>();
    private transient AdItem current;

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        // Child tags are read only while an ad is open; outside one, a "source" or "type" tag
        // falls through to the base class.
        if ("ad".equals(tag)) {
            current = new AdItem();
        } else if (current != null && "source".equals(tag)) {
            current.setSource(readInt());
        } else if (current != null && "type".equals(tag)) {
            current.setType(readInt());
        } else if (current != null && "imgurl".equals(tag)) {
            current.setImageUrl(readText());
        } else if (current != null && "linkurl".equals(tag)) {
            current.setLinkUrl(readText());
        } else {
            super.onStartTag(tag);
        }
    }

    @Override
    protected void onEndTag(String tag) {
        if ("ad".equals(tag)) {
            // Guards against an "ad" end with no open item. Clearing current keeps later stray
            // child tags from changing an item already added.
            if (current != null) {
                items.add(current);
                current = null;
            }
        } else {
            super.onEndTag(tag);
        }
    }

    /**
     * A reply that holds no "ad" element counts as empty.
     */
    @Override
    public boolean isEmptyResult() {
        return items.isEmpty();
    }
}
