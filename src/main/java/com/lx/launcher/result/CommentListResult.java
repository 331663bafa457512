/*
 * Reuses ReplyList's parsing, but builds each reply as a CommentItem. Each item is collected into
 * items when its reply element ends, and load copies the parsed page into pageInfo.
 */
package com.lx.launcher.result;

import android.content.Context;

import com.app.common.request.PageInfo;
import com.lx.launcher.net.ReplyList;
import com.lx.launcher.setting.bean.CommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a theme's comments as ReplyList parses it, each reply a CommentItem, with the page it
 * came from.
 */
public class CommentListResult extends ReplyList {

    public List<CommentItem> items = new ArrayList<CommentItem>();

    public PageInfo pageInfo;

    public CommentListResult load(Context context, String url, String keyword, PageInfo page, boolean cache) {
        CommentListResult result = (CommentListResult) super.load(context, url, keyword, page, cache);
        // super.load may return null, so pageInfo is set only when a result came back.
        if (result != null) {
            result.pageInfo = result.page;
        }
        return result;
    }

    @Override
    protected void onStartTag(String tag) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
        // The reply start tag is not passed to the parent, so the parent's handling of that tag
        // does not run here.
        if ("reply".equals(tag)) {
            currentReply = new CommentItem();
        } else {
            super.onStartTag(tag);
        }
    }

    @Override
    protected void onEndTag(String tag) {
        if (currentReply != null && "reply".equals(tag)) {
            // The item is added before the parent's end-tag handling runs.
            items.add((CommentItem) currentReply);
        }
        super.onEndTag(tag);
    }
}
