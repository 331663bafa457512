/*
 * Holds the latest app and contact matches in two lists. search() replaces one of them, and
 * getResults() copies the ones asked for into a new list. App matches are taken from the app list
 * held by SearchCache and filtered here. Contact matching is handed to SearchLoader, which filters
 * in its contacts query. A search of one kind leaves the other kind's last results in place.
 */
package com.lansavik.module.search.core;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.module.search.bean.ContactItem;
import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.module.search.bean.SearchItem;
import com.lansavik.module.search.tools.SearchCache;
import com.lansavik.module.search.tools.SearchLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds the installed apps whose name holds the key (ignoring case) and the contacts whose name
 * holds it. search() runs one kind; getResults() hands back the kinds asked for, apps first.
 */
public class SearchResultProvider {

    /**
     * Types are compared with equals, so a type matching neither constant leaves both lists as
     * they were.
     */
    public static final String TYPE_APP = "search_type_app";
    public static final String TYPE_CONTACT = "search_type_contact";

    private final Context context;
    /**
     * Both lists start empty, so getResults() before any search gives an empty list, not a failure
     * on null.
     */
    private List<LocalAppInfo> apps = Collections.emptyList();
    private List<ContactItem> contacts = Collections.emptyList();

    public SearchResultProvider(Context context) {
        this.context = context;
    }

    public void search(String type, String key) {
        // TextUtils.isEmpty is true for null and "", and either one clears both kinds at once.
        if (TextUtils.isEmpty(key)) {
            apps = Collections.emptyList();
            contacts = Collections.emptyList();
            return;
        }
        if (TYPE_APP.equals(type)) {
            // Both sides are lower-cased with the same locale, so the key "MAP" matches the name
            // "Maps".
            String lower = key.toLowerCase(Locale.getDefault());
            List<LocalAppInfo> found = new ArrayList<LocalAppInfo>();
            for (LocalAppInfo app : SearchCache.getInstance(context).getApps()) {
                String name = app.getName();
                // Apps with a null name are skipped rather than matched.
                if (name != null && name.toLowerCase(Locale.getDefault()).contains(lower)) {
                    found.add(app);
                }
            }
            apps = found;
        } else if (TYPE_CONTACT.equals(type)) {
            // The contact query runs on the calling thread.
            contacts = SearchLoader.getInstance(context).loadContacts(key);
        }
    }

    public List<SearchItem> getResults(boolean withApps, boolean withContacts) {
        // A new list is built on each call, so the caller may change it without touching the
        // stored lists.
        List<SearchItem> results = new ArrayList<SearchItem>();
        if (withApps) {
            results.addAll(apps);
        }
        if (withContacts) {
            results.addAll(contacts);
        }
        return results;
    }
}
