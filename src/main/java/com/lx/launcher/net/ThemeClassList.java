/*
 * Parses theme categories into ThemeClass objects kept in the public classes list. load keys the
 * cache by app id and calls fetchWithFlags on this object with the fixed URL constant, an empty
 * keyword and no page. It passes params in the slot where AppList and ThemeList pass a cache file
 * path. A themeclass start tag opens an item, guarded child tags fill it, and the end tag appends
 * and clears it.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.view.ThemeClass;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ThemeClassList extends BaseXmlResponse {
    
    public ArrayList<ThemeClass> classes = new ArrayList<ThemeClass>();
    transient ThemeClass currentClass;

    public ThemeClassList() {
        
    }
    
    public static final String URL = "http://themes.launcher.example/wp8/ThemeClass.aspx";
    public ThemeClassList load(Context context, String params, boolean cache) {
        this.cacheKey = BundleHelper.getAppId(context);
        // The cache flag is negated before it is passed on.
        return (ThemeClassList) CachedHttpClient.fetchWithFlags(this, context, URL, "", null, params, !cache, true);
    }
    
    @Override
    protected void onStartTag(String tag) throws IOException,
            XmlPullParserException {
        if("themeclass".equals(tag)) {
            currentClass = new ThemeClass();
        } else if("classid".equals(tag)) {
            if(currentClass != null) {
                currentClass.classId = readInt();
            }
        } else if("classname".equals(tag)) {
            if(currentClass != null) {
                currentClass.className = readText();
            }
        } else if("nums".equals(tag)) {
            if(currentClass != null) {
                currentClass.count = readInt();
            }
        } else {
            super.onStartTag(tag);
        }
    }
    
    @Override
    protected void onEndTag(String tag) {
        // An end tag with no open item goes to the base class.
        if(currentClass != null && "themeclass".equals(tag)) {
            classes.add(currentClass);
            currentClass = null;
        } else {
            super.onEndTag(tag);
        }
    }

    @Override
    public boolean isEmptyResult() {
        // With no categories parsed, the result counts as empty.
        return classes.isEmpty();
    }
  
}
