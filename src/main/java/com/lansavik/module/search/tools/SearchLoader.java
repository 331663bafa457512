/*
 * A lazily created shared loader that holds the application context and reads on the calling
 * thread. loadApps() asks the package manager for every activity that answers a main launcher
 * intent and wraps each labelled one. loadContacts() queries the phone-number table with a LIKE on
 * the display name and keeps one item per contact. Both build fresh lists on every call, so
 * reading the apps once per screen is left to SearchCache.
 */
package com.lansavik.module.search.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansavik.module.search.bean.ContactItem;
import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the search looks through: the apps that have a launcher entry, and the contacts
 * that have a phone number. One loader serves the search screen until release().
 */
public class SearchLoader {

    /**
     * The shared instance, read and written only under the class lock in getInstance() and
     * release().
     */
    private static SearchLoader instance;

    private Context context;

    private SearchLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SearchLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SearchLoader(context);
        }
        return instance;
    }

    public List<LocalAppInfo> loadApps() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
        // With flags 0, one ResolveInfo comes back per launcher activity, so an app with two
        // launcher activities yields two entries.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            AppInfo appInfo = new AppInfo(pm, info);
            // Entries whose label is null are left out of the list.
            if (appInfo.label == null) {
                continue;
            }
            LocalAppInfo app = new LocalAppInfo(appInfo);
            app.setTitle(appInfo.label);
            app.setApplicationInfo(info.activityInfo.applicationInfo);
            apps.add(app);
        }
        return apps;
    }

    /** Contacts whose name holds the key, with their first number; none without the permission. */
    public List<ContactItem> loadContacts(String key) {
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        Cursor cursor = null;
        try {
            // The key is wrapped in % so it may sit anywhere in the name: "an" matches both "Anna"
            // and "Dan". Rows come sorted by display name.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
                    new String[]{"%" + key + "%"},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            // A contact with several numbers gives one row per number. Only the first row for each
            // contact id is kept, so every contact appears once, with the number from that row.
            ArrayList<Long> seen = new ArrayList<Long>();
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the name, 1 the number and 2
                // the contact id.
                long id = cursor.getLong(2);
                if (seen.contains(id)) {
                    continue;
                }
                seen.add(id);
                // Builds the contact's own URI from its id, not the URI of the phone row.
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
                contacts.add(new ContactItem(cursor.getString(0), cursor.getString(1), uri.toString()));
            }
        } catch (RuntimeException e) {
            // no READ_CONTACTS permission or no contacts provider: no contacts are found
        } finally {
            // The cursor is closed on every path, including when an exception ends the loop early.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    public void release() {
        synchronized (SearchLoader.class) {
            // A release from a loader that is no longer the shared one does not drop a newer
            // instance.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
