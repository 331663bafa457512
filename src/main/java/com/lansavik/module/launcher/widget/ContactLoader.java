package com.lansavik.module.launcher.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Hands a chosen contact's phone details to its listener (ContactSelectorFragment). It keeps the
 * listener until release, which the fragment calls when its view goes away.
 */
public class ContactLoader {

    /** Told when a contact's details are ready. */
    public interface ContactLoaderListener {
        void onContactLoaded(long contactId, ContactInfo info);
    }

    /** A contact's phone number, its type (a ContactsContract Phone TYPE_*) and lookup key. */
    public static class ContactInfo {
        public String number;
        public int numberType;
        public String lookupKey;
    }

    private final Context context;
    private ContactLoaderListener listener;

    public ContactLoader(Context context) {
        this.context = context;
    }

    public void setListener(ContactLoaderListener listener) {
        this.listener = listener;
    }

    /** Reads the contact's first phone number, its type and lookup key (null without a number). */
    public void load(long contactId) {
        ContactInfo info = null;
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.TYPE, Phone.LOOKUP_KEY},
                Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    info = new ContactInfo();
                    info.number = cursor.getString(0);
                    info.numberType = cursor.getInt(1);
                    info.lookupKey = cursor.getString(2);
                }
            } finally {
                cursor.close();
            }
        }
        if (listener != null) {
            listener.onContactLoaded(contactId, info);
        }
    }

    /** Drops the listener, so nothing is reported after the fragment's view is gone. */
    public void release() {
        listener = null;
    }
}
