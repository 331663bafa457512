/*
 * Parses picture categories into PicClass objects collected in the public classes list. The static
 * load fetches into a fresh instance with a null page and returns what fetch returns, cast to
 * PicClassList. Each start tag goes to the base class first. Then picclass opens a new item, and
 * classid, classname, nums and imgurl fill it.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.setting.model.PicClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PicClassList extends BaseXmlResponse{

    public static PicClassList load(Context context, String url, String keyword) {
        PicClassList list=(PicClassList) CachedHttpClient.fetch(new PicClassList(), context, url, keyword, null);
        if (list == null) {
            return null;
        } else {
            return list;
        }
    }

    public List<PicClass> classes = new ArrayList<PicClass>();

    private PicClass currentClass;

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        super.onStartTag(tag);
        if ("picclass".equals(tag)) {
            currentClass = new PicClass();
        } else if ("classid".equals(tag)) {
            // Child tags outside a picclass element are skipped instead of dereferencing a null
            // item.
            if (currentClass != null) {
                currentClass.setClassId(readInt());
            }
        } else if ("classname".equals(tag)) {
            if (currentClass != null) {
                currentClass.setClassName(readText());
            }
        } else if ("nums".equals(tag)) {
            if (currentClass != null) {
                currentClass.setNums(readInt());
            }
        } else if ("imgurl".equals(tag)) {
            if (currentClass != null) {
                currentClass.setImgUrl(readText());
            }
        }
    }

    @Override
    protected void onEndTag(String tag) {
        super.onEndTag(tag);
        // currentClass stays set after the end tag; only the next picclass start tag replaces it.
        if ("picclass".equals(tag)) {
            if (currentClass != null) {
                classes.add(currentClass);
            }
        }
    }

    @Override
    public boolean isEmptyResult() {
        return false;
    }
}
